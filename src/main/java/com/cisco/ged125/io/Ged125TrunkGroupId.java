/*
 * Unsigned int message field with no public constructor; reading and writing come entirely from
 * Ged125UnsignedIntMessageField.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125TrunkGroupId
      extends Ged125UnsignedIntMessageField
{

   Ged125TrunkGroupId()
   {
      super();
   }

   Ged125TrunkGroupId( short tag, short length, Ged125InputStream in )
         throws IOException
   {
      super( tag, length, in );
   }

}
