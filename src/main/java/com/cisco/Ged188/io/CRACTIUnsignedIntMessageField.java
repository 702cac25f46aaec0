/*
 * Wraps a tagged unsigned-int value stored as an Integer. It is read from the stream with readUINT
 * and written with writeUINT after the superclass writes its part.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTIUnsignedIntMessageField
  extends CRACTIMessageField
{

  CRACTIUnsignedIntMessageField()
  {
    value = null;
  }

  /**
   * The length argument is unused; readUINT alone decides how many bytes are consumed.
   */
  CRACTIUnsignedIntMessageField(short tag, short length, CRACTIInputStream in)
    throws IOException
  {
    super(tag);
    value = new Integer(in.readUINT());
  }

  /**
   * Throws IllegalArgumentException for null or for any value outside UINT_MIN to UINT_MAX.
   */
  CRACTIUnsignedIntMessageField(short tag, Integer value)
  {
    super(tag);
    if(value == null)
      throw new IllegalArgumentException("invalid null value");
    if(value.intValue() < UINT_MIN || value.intValue() > UINT_MAX)
    {
      throw new IllegalArgumentException((new StringBuffer()).append("invalid uint value: ").append(value).toString());
    } else
    {
      this.value = value;
      return;
    }
  }

  protected void writeMFIELD(CRACTIOutputStream out)
    throws IOException
  {
    super.writeMFIELD(out);
    out.writeUINT(value.intValue());
  }

  public String toString()
  {
    return value.toString();
  }

  public final Integer value;
}
