/*
 * Holds a tagged string field. The stream constructor reads a string of the given length, the
 * value constructor rejects null, and writing emits the superclass part followed by the string.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTIStringMessageField
  extends CRACTIMessageField
{

  CRACTIStringMessageField()
  {
    value = null;
  }

  CRACTIStringMessageField(short tag, short length, CRACTIInputStream in)
    throws IOException
  {
    super(tag);
    value = in.readSTRING(length);
  }

  CRACTIStringMessageField(short tag, String value)
  {
    super(tag);
    if(value == null)
    {
      throw new IllegalArgumentException("invalid null value");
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
    out.writeSTRING(value);
  }

  public String toString()
  {
    return value;
  }

  public final String value;
}
