/*
 * Agent state event that converts between three forms: the wire stream, the typed public fields,
 * and a Hashtable of string parameters. Decoding reads two fixed unsigned shorts, then every
 * remaining floating field, and accepts only a monitored device DN and an agent ID, both optional.
 * Each optional field that is present is also kept in mfields under its tag. writeMSG emits the
 * fixed values followed by those stored fields, so the map must stay in step with the public
 * fields.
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

public class CRACTIAgentStateEvent extends CRACTIMessage {
  public final int  agentState;
  public final int  eventReasonCode;
  public final String  monitoredDeviceDN;
  public final String  agentID;

  /**
   * Floating fields by tag; a repeated tag overwrites the earlier one, and HashMap iteration, not
   * insertion order, decides the order they are written in.
   */
  private final Map mfields = new HashMap(15);

  // package level access for the io classes only
  CRACTIAgentStateEvent() {
    // Sentinel values -1 and null stand for an event whose fields were never set.
    this.agentState = -1;
    this.eventReasonCode = -1;
    this.monitoredDeviceDN = null;
    this.agentID = null;
  }
  CRACTIAgentStateEvent(
      CRACTIMessageHeader mhdr,
      CRACTIInputStream is) 
    throws IOException, CRACTIInvalidMessageException {
    super(mhdr);
    this.agentState = is.readUSHORT();
    this.eventReasonCode = is.readUSHORT();
    List fields = new ArrayList();
    // Relies on the stream reporting nothing available once this message's body has been consumed.
    while (is.available() > 0)
        fields.add(is.readMFIELD());
    String monitoredDeviceDNT = null;
    String agentIDT = null;
    Iterator i = fields.iterator();
    while (i.hasNext()) {
      CRACTIMessageField mfield = (CRACTIMessageField) i.next();
      switch (mfield.tag) {
      case MONITORED_DEV_DN_TAG:
        monitoredDeviceDNT = ((CRACTINStringMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      case AGENT_ID_TAG:
        agentIDT = ((CRACTINStringMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
	  break;
      // Any other tag aborts decoding with error code 0 and invoke ID 0, since the message-only
      // exception constructor is used.
      default:
        throw new CRACTIInvalidMessageException(
            "illegal message field of type: " + mfield.tagString());
      }
    }
    this.monitoredDeviceDN = monitoredDeviceDNT;
    this.agentID = agentIDT;
  }
  public CRACTIAgentStateEvent(
      int agentState,
      int eventReasonCode,
      String monitoredDeviceDN, String agentID ) {
    super(new CRACTIMessageHeader(AGENT_STATE_EVENT));
    this.agentState = agentState;
    this.eventReasonCode = eventReasonCode;
    this.monitoredDeviceDN = monitoredDeviceDN;
    if (monitoredDeviceDN != null) {
      CRACTIMessageField mfield =
          new CRACTINStringMessageField(
              MONITORED_DEV_DN_TAG,
              monitoredDeviceDN);
      mfields.put(new Short(mfield.tag), mfield);
    }
    this.agentID = agentID;
    if( agentID != null ) {
	    CRACTIMessageField mfield =
	      new CRACTINStringMessageField(
	        AGENT_ID_TAG,
	        agentID);
	    mfields.put(new Short(mfield.tag), mfield);
	
    }
  }

	/**
	 * Inverse of getParams. A missing agentstate or eventreasoncode makes Integer.parseInt throw
	 * NumberFormatException, while an absent agentid or monitoreddevicedn becomes null and is left
	 * out of the wire fields.
	 */
	public CRACTIAgentStateEvent(Hashtable params) {
		this(
			Integer.parseInt((String) params.get("agentstate")),
			Integer.parseInt((String) params.get("eventreasoncode")),
			(String) params.get("monitoreddevicedn"),
			(String) params.get("agentid")
		);
	}
	public Hashtable getParams() {
		Hashtable params = new Hashtable(10);
		params.put(new String("agentstate"), Integer.toString(agentState));
		params.put(new String("eventreasoncode"), Integer.toString(eventReasonCode));
		// optional fields are left out when absent; Hashtable rejects null values
		if (agentID != null)
			params.put(new String("agentid"), agentID);
		if (monitoredDeviceDN != null)
			params.put(new String("monitoreddevicedn"), monitoredDeviceDN);

		return(params);
	}
  public void writeMSG(CRACTIOutputStream os)
    throws IOException {
    super.writeMSG(os);
    os.writeUSHORT(agentState);
    os.writeUSHORT(eventReasonCode);
    Iterator i = mfields.values().iterator();
    while (i.hasNext()) {
      os.writeMFIELD((CRACTIMessageField) i.next());
    }
  }
  public String paramString() {
    return super.paramString()
       + ",agentState=" + CRACTIMessageConstants.AGENT_STATE_CODE.toString(agentState)
       + ",eventReasonCode=" + eventReasonCode
       + ",agentID=" + agentID
       + ",monitoredDeviceDN=" + monitoredDeviceDN;
  }
}
