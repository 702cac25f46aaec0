/*
 * Abstract message field holding one int of 0 or more. After the parent handles the tag, the value
 * is read with readUINT and written with writeUINT.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public abstract class Ged125UnsignedIntMessageField
      extends Ged125MessageField
{
   final public Integer value;

   Ged125UnsignedIntMessageField()
   {
      super();
      this.value = null;
   }

   Ged125UnsignedIntMessageField( short tag, short length, Ged125InputStream in )
         throws IOException
   {
      super( tag );
      // The length argument is not consulted, and the value is always a single readUINT.
      this.value = new Integer( in.readUINT() );
   }

   Ged125UnsignedIntMessageField( short tag, Integer value )
   {
      super( tag );
      if ( value == null )
         throw new IllegalArgumentException( "invalid null value" );
      // Negative values throw; for example, -1 is rejected while 0 is accepted.
      if ( value.intValue() < 0 || value.intValue() > Integer.MAX_VALUE )
         throw new IllegalArgumentException( "invalid uint value: "
                                             + value );
      this.value = value;
   }

   protected void writeMFIELD( Ged125OutputStream out ) throws IOException
   {
      super.writeMFIELD( out );
      out.writeUINT( value.intValue() );
   }

   public String toString()
   {
      return ( value.toString() );
   }

}
