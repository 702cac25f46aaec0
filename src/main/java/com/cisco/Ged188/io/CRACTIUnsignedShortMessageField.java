/*
 * Wraps a tagged unsigned-short value stored as an Integer. It is read from the stream with
 * readUSHORT and written with writeUSHORT after the superclass writes its part.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTIUnsignedShortMessageField
  extends CRACTIMessageField
{

  CRACTIUnsignedShortMessageField()
  {
    value = null;
  }

  /**
   * The length argument is unused; readUSHORT alone decides how many bytes are consumed.
   */
  CRACTIUnsignedShortMessageField(short tag, short length, CRACTIInputStream in)
    throws IOException
  {
    super(tag);
    value = new Integer(in.readUSHORT());
  }

  /**
   * Throws IllegalArgumentException for null or for any value outside USHORT_MIN to USHORT_MAX.
   */
  CRACTIUnsignedShortMessageField(short tag, Integer value)
  {
    super(tag);
    if(value == null)
      throw new IllegalArgumentException("invalid null value");
    if(value.intValue() < USHORT_MIN || value.intValue() > USHORT_MAX)
    {
      throw new IllegalArgumentException((new StringBuffer()).append("invalid ushort value: ").append(value).toString());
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
    out.writeUSHORT(value.intValue());
  }

  public String toString()
  {
    return value.toString();
  }

  public final Integer value;
}
