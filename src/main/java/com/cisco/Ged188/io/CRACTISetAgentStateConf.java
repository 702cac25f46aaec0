/*
 * Confirms a set-agent-state request and carries only the invoke ID held by its parent class.
 * Decoding, writing and string formatting all delegate to the superclass, and the parameter table
 * round-trips just "invokeid".
 */
package com.cisco.Ged188.io;

import java.io.IOException;
import java.util.Hashtable;

public class CRACTISetAgentStateConf
  extends CRACTIInvokeMessage
{

  CRACTISetAgentStateConf()
  {
  }

  CRACTISetAgentStateConf(CRACTIMessageHeader mhdr, CRACTIInputStream in)
    throws IOException
  {
    super(mhdr, in);
  }

  public CRACTISetAgentStateConf(CRACTISetAgentStateConf msg)
  {
    super(new CRACTIMessageHeader(SET_AGENT_STATE_CONF), msg);
  }

  public CRACTISetAgentStateConf(long invokeId)
  {
    super(new CRACTIMessageHeader(SET_AGENT_STATE_CONF), invokeId);
  }

  /**
   * Throws NumberFormatException if "invokeid" is missing or is not a valid long.
   */
  public CRACTISetAgentStateConf(Hashtable paramTable)
  {
    this(Long.parseLong((String)paramTable.get("invokeid")));
  }

  public Hashtable getParams()
  {
    Hashtable table = new Hashtable(10);
    table.put(new String("invokeid"), Long.toString(super.invokeId));
    return table;
  }

  public void writeMSG(CRACTIOutputStream out)
    throws IOException
  {
    super.writeMSG(out);
  }

  public String paramString()
  {
    return super.paramString();
  }
}
