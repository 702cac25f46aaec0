/*
 * Abstract message field carrying raw bytes. Parsing reads exactly length bytes with readUNSPEC.
 * Writing emits the parent's tag data and then the bytes, and toString renders them as a hex dump.
 */
package com.cisco.ged125.io;

import com.sun.jndi.toolkit.chars.CharacterEncoder;
import com.sun.jndi.toolkit.chars.HexDumpEncoder;

import java.io.IOException;

public abstract class Ged125UnspecifiedMessageField
      extends Ged125MessageField
{
   final public byte[] value;

   Ged125UnspecifiedMessageField()
   {
      super();
      this.value = null;
   }

   Ged125UnspecifiedMessageField( short tag, short length, Ged125InputStream in )
         throws IOException
   {
      super( tag );
      this.value = in.readUNSPEC( length );
   }

   Ged125UnspecifiedMessageField( short tag, byte[] value )
   {
      super( tag );
      if ( value == null )
         throw new IllegalArgumentException( "invalid null value" );
      // The caller's array is stored by reference, so later changes to it alter this field.
      this.value = value;
   }

   protected void writeMFIELD( Ged125OutputStream out ) throws IOException
   {
      super.writeMFIELD( out );
      out.writeUNSPEC( value );
   }

   public String toString()
   {
      return ( ( ( CharacterEncoder ) new HexDumpEncoder() ).encodeBuffer( value ) );
   }

}
