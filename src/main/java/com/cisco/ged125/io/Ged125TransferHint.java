/*
 * Boolean message field under TRANSFER_HINT_TAG, with output limited by protocol version.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125TransferHint
      extends Ged125BoolMessageField
{

   Ged125TransferHint()
   {
      super();
   }

   Ged125TransferHint( short tag, short length, Ged125InputStream in )
         throws IOException
   {
      super( tag, length, in );
   }

   public Ged125TransferHint( Boolean value )
   {
      super( TRANSFER_HINT_TAG, value );
   }

   /**
    * Below version 4 nothing is written at all, tag included, so the field simply disappears from
    * the message.
    */
   protected void writeMFIELD( Ged125OutputStream out )
         throws IOException
   {
      // write the transfer hint only if the protocol
      // version is 4 or above
      if (out.getVersion() >= 4)
         super.writeMFIELD( out );
   }

}
