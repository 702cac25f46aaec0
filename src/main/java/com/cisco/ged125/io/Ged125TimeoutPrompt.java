/*
 * Media specifier message field under TIMEOUT_PROMPT_TAG; all parsing and encoding is inherited
 * from the media specifier parent.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125TimeoutPrompt
      extends Ged125MediaSpecifierMessageField
{

   Ged125TimeoutPrompt()
   {
      super();
   }

   Ged125TimeoutPrompt( short tag, short length, Ged125InputStream in )
         throws IOException
   {
      super( tag, length, in );
   }

   public Ged125TimeoutPrompt( Ged125MediaType value )
   {
      super( TIMEOUT_PROMPT_TAG, value );
   }

}
