/*
 * Unsigned int message field with no public constructor; reading and writing come entirely from
 * Ged125UnsignedIntMessageField.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125TrunkNumber
      extends Ged125UnsignedIntMessageField
{

   Ged125TrunkNumber()
   {
      super();
   }

   Ged125TrunkNumber( short tag, short length, Ged125InputStream in )
         throws IOException
   {
      super( tag, length, in );
   }

}
