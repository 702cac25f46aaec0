/*
 * Models a set-agent-state request. After the data its parent class handles come an agent state
 * and a reason code as unsigned shorts and a one-byte forced flag, then tagged fields for agent
 * ID, DN and an optional password. Constructors fill the public final fields and a private
 * tag-keyed map, and writeMSG writes the fixed part and then every field in that map. The
 * inherited invoke ID is also the ID reported in parse errors.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CRACTISetAgentStateReq
  extends CRACTIInvokeMessage
{

  /**
   * Sentinels: -1 for both codes, 0 for the flag, null for the strings.
   */
  CRACTISetAgentStateReq()
  {
    agentState = -1;
    eventReasonCode = -1;
    forcedFlag = 0;
    agentID = null;
    agentDN = null;
    agentPwd = null;
  }

  CRACTISetAgentStateReq(CRACTIMessageHeader mhdr, CRACTIInputStream in)
    throws IOException, CRACTIInvalidMessageException
  {
    // The parent constructor consumes its part of the stream first. Then the fixed fields are
    // read, then tagged fields until no bytes are available.
    super(mhdr, in);
    agentState = in.readUSHORT();
    eventReasonCode = in.readUSHORT();
    forcedFlag = in.readUCHAR();
    List mfields = new ArrayList();
    do
    {
      if(in.available() <= 0)
        break;
      mfields.add(in.readMFIELD());
    } while(true);
    String agentID = null;
    String agentDN = null;
    String agentPwd = null;
    CRACTIMessageField mfield;
    // Only the three agent tags are accepted; any other tag throws with this request's invoke ID
    // and the invalid-field-tag code. A repeated tag keeps its last value.
    for(Iterator i = mfields.iterator(); i.hasNext(); this.mfields.put(new Short(mfield.tag), mfield))
    {
      mfield = (CRACTIMessageField)i.next();
      switch(mfield.tag)
      {
      case AGENT_DN_TAG:
        agentDN = ((CRACTINStringMessageField)mfield).value;
        break;

      case AGENT_ID_TAG:
        agentID = ((CRACTINStringMessageField)mfield).value;
        break;

      case AGENT_PASSWORD_TAG:
        agentPwd = ((CRACTINStringMessageField)mfield).value;
        break;

      default:
        throw new CRACTIInvalidMessageException((new StringBuffer()).append("illegal message field of type: ").append(mfield.tagString()).toString(), super.invokeId, E_CTI_INVALID_FIELD_TAG);
      }
    }

    // ID and DN are both required; the password may be absent.
    if(!this.mfields.containsKey(new Short(AGENT_DN_TAG)) || !this.mfields.containsKey(new Short(AGENT_ID_TAG)))
      throw new CRACTIInvalidMessageException("Required Data missing: ", super.invokeId, E_CTI_REQUIRED_DATA_MISSING);
    this.agentID = agentID;
    this.agentDN = agentDN;
    this.agentPwd = agentPwd;
  }

  /**
   * The ID and DN fields go into the map unconditionally and the password only when non-null, so
   * writeMSG sends the password only if one is given.
   */
  public CRACTISetAgentStateReq(long invokeId, int agentState, int eventReasonCode, short forcedFlag, String agentID, String agentDN, String agentPwd)
  {
    super(new CRACTIMessageHeader(SET_AGENT_STATE_REQ), invokeId);
    this.agentState = agentState;
    this.eventReasonCode = eventReasonCode;
    this.forcedFlag = forcedFlag;
    this.agentID = agentID;
    CRACTIMessageField mfield = new CRACTINStringMessageField(AGENT_ID_TAG, agentID);
    mfields.put(new Short(mfield.tag), mfield);
    this.agentDN = agentDN;
    mfield = new CRACTINStringMessageField(AGENT_DN_TAG, agentDN);
    mfields.put(new Short(mfield.tag), mfield);
    this.agentPwd = agentPwd;
    if(agentPwd != null)
    {
      mfield = new CRACTINStringMessageField(AGENT_PASSWORD_TAG, agentPwd);
      mfields.put(new Short(mfield.tag), mfield);
    }
  }

  /**
   * Numeric keys must be present and parseable, and Short.parseShort also rejects flags outside
   * -32768 to 32767. Missing string keys become null.
   */
  public CRACTISetAgentStateReq(Hashtable paramTable)
  {
    this(Long.parseLong((String)paramTable.get("invokeid")), Integer.parseInt((String)paramTable.get("agentstate")), Integer.parseInt((String)paramTable.get("eventreasoncode")), Short.parseShort((String)paramTable.get("forcedflag")), (String)paramTable.get("agentid"), (String)paramTable.get("agentdn"), (String)paramTable.get("agentpwd"));
  }

  /**
   * agentID and agentDN must be non-null here, because Hashtable.put throws NullPointerException
   * on a null value.
   */
  public Hashtable getParams()
  {
    Hashtable table = new Hashtable(10);
    table.put(new String("invokeid"), Long.toString(super.invokeId));
    table.put(new String("agentstate"), Integer.toString(agentState));
    table.put(new String("eventreasoncode"), Integer.toString(eventReasonCode));
    table.put(new String("forcedflag"), Short.toString(forcedFlag));
    table.put(new String("agentid"), agentID);
    table.put(new String("agentdn"), agentDN);
    if(agentPwd != null)
      table.put(new String("agentpwd"), agentPwd);
    return table;
  }

  public void writeMSG(CRACTIOutputStream out)
    throws IOException
  {
    super.writeMSG(out);
    out.writeUSHORT(agentState);
    out.writeUSHORT(eventReasonCode);
    out.writeUCHAR(forcedFlag);
    CRACTIMessageField mfield;
    for(Iterator i = mfields.values().iterator(); i.hasNext(); out.writeMFIELD(mfield))
      mfield = (CRACTIMessageField)i.next();

  }

  /**
   * forcedFlag prints True only when it equals 49 and False otherwise. The state goes through
   * AGENT_STATE_CODE.toString rather than being printed as a raw number.
   */
  public String paramString()
  {
    // the password is masked so it never ends up in log output
    return (new StringBuffer()).append(super.paramString()).append(",agentState=").append(CRACTIMessageConstants.AGENT_STATE_CODE.toString(agentState)).append(",eventReasonCode=").append(eventReasonCode).append(",forcedFlag=").append(forcedFlag == 49 ? "True" : "False").append(",agentID=").append(agentID).append(",agentDN=").append(agentDN).append(",agentPwd=").append(agentPwd == null ? null : "****").toString();
  }

  public final int agentState;
  public final int eventReasonCode;
  public final short forcedFlag;
  public final String agentID;
  public final String agentDN;
  public final String agentPwd;
  private final Map mfields = new HashMap(15);
}
