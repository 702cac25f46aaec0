/*
 * String message field written with tag 5 and limited to 12 characters when built from a String;
 * reading from a stream is left to the superclass.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTIAgentDN extends CRACTIStringMessageField {

  // package level access only
  CRACTIAgentDN(){}

  CRACTIAgentDN(short tag, short len, CRACTIInputStream is)
    throws IOException {
    super(tag, len, is);
  }

  public CRACTIAgentDN(String v) {
    super((short) 5, v);
    if (v.length() > 12)
      throw new IllegalArgumentException("invalid agentid string: " + v);
  }
}
