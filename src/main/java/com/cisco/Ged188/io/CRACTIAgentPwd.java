package com.cisco.Ged188.io;

import java.io.IOException;

public class CRACTIAgentPwd extends CRACTINStringMessageField {
  // package level access only
  CRACTIAgentPwd(){}

  CRACTIAgentPwd(short tag, short len, CRACTIInputStream is)
    throws IOException {
    super(tag, len, is);
  }

  public CRACTIAgentPwd(String v) {
    // Uses tag 5, the same tag as the agent ID, so both cannot sit in one tag-keyed field map.
    super((short) 5, v);
    // the password itself is kept out of the message
    if (v.length() > 24)
      throw new IllegalArgumentException("invalid agentid string");
  }
}
