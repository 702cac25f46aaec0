/*
 * String message field tagged AGENT_ID_TAG; a value built from a String may hold at most 12
 * characters, so a 13-character ID throws IllegalArgumentException.
 */
package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTIAgentID extends CRACTIStringMessageField {
  // package level access only
  CRACTIAgentID(){}

  CRACTIAgentID(short tag, short len, CRACTIInputStream is)
    throws IOException {
    super(tag, len, is);
  }

  public CRACTIAgentID(String v) {
    super(AGENT_ID_TAG, v);
    if (v.length() > 12)
      throw new IllegalArgumentException("invalid agentid string: " + v);
  }
}
