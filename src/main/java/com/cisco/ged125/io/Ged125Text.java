/*
 * String message field under TEXT_TAG. Parsed values come straight from the stream, while the
 * public constructor rejects values longer than 255 characters.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125Text
      extends Ged125StringMessageField
{

   Ged125Text()
   {
      super();
   }

   Ged125Text( short tag, short length, Ged125InputStream in )
         throws IOException
   {
      super( tag, length, in );
   }

   public Ged125Text( String value )
   {
      super( TEXT_TAG, value );
      if ( value.length() > 255 )
         throw new IllegalArgumentException( "invalid text: "
                                             + value );
   }

}
