/*
 * Agent updated event carrying a one-byte update type and a required agent ID floating field.
 * Decoding reads the update type, collects every remaining floating field, accepts only the agent
 * ID tag, and rejects the message if that tag never appeared. writeMSG writes the byte and then
 * the fields held in mfields.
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

/**
	A Type 68 message.

 */
public class CRACTIAgentUpdatedEvent extends CRACTIMessage {
  public final int updateType;
  public final String agentID;

  private final Map mfields = new HashMap(15);

  // package level access for the io classes only
  CRACTIAgentUpdatedEvent() {
    this.updateType = -1;
    this.agentID = null;
  }
  CRACTIAgentUpdatedEvent(
    CRACTIMessageHeader mhdr,
    CRACTIInputStream is) 
    throws IOException, CRACTIInvalidMessageException {
    super(mhdr);
    this.updateType = is.readUCHAR();
    List fields = new ArrayList();
    while (is.available() > 0)
        fields.add(is.readMFIELD());
    String agentLoginIDT = null;
    Iterator i = fields.iterator();
    while (i.hasNext()) {
      CRACTIMessageField mfield = (CRACTIMessageField) i.next();
      switch (mfield.tag) {
      case AGENT_ID_TAG:
        agentLoginIDT = ((CRACTINStringMessageField) mfield).value;
        this.mfields.put(new Short(mfield.tag), mfield);
        break;
      // An unknown tag is reported before the required-field check, so a message that has both
      // problems gets this error.
      default:
        throw new CRACTIInvalidMessageException(
            "illegal message field of type: " + mfield.tagString());
      }
    }
    // The missing-data error carries invoke ID -1 and E_CTI_REQUIRED_DATA_MISSING for callers that
    // branch on getErrorCode.
    if (!mfields.containsKey(new Short(AGENT_ID_TAG)))
      throw new CRACTIInvalidMessageException("Required Data missing: ",
                                                                    -1L, E_CTI_REQUIRED_DATA_MISSING);
    this.agentID= agentLoginIDT;
  }
  public CRACTIAgentUpdatedEvent(
      short updateType,
      String agentID) {
    super(new CRACTIMessageHeader(AGENT_UPDATED_EVENT));
    this.updateType = updateType;
    this.agentID = agentID;
    // agentID parameter is required
    CRACTIMessageField mfield =
      new CRACTINStringMessageField(
          AGENT_ID_TAG,
          agentID );
    // The field is added even when agentID is null, unlike the optional fields of the agent state
    // event.
    mfields.put(new Short(mfield.tag), mfield);
  }
	/**
	 * Short.parseShort accepts only -32768 to 32767, so an update type string outside that range
	 * throws NumberFormatException.
	 */
	public CRACTIAgentUpdatedEvent (Hashtable params) {
		this(
			Short.parseShort( ((String) params.get("updatetype")) ),
			(String) params.get("agentid")
		);
	}
	public Hashtable getParams() {
		Hashtable params = new Hashtable(10);
		params.put(new String("updatetype"), Integer.toString(updateType));
		// Put without a null check because the ID is required; Hashtable.put throws
		// NullPointerException if agentID is null.
		params.put(new String("agentid"), agentID);
		return(params);
	}
  public void writeMSG(CRACTIOutputStream os) throws IOException {
    super.writeMSG(os);
    os.writeUCHAR((short) updateType);
    Iterator i = mfields.values().iterator();
    while (i.hasNext()) {
      os.writeMFIELD((CRACTIMessageField) i.next());
    }
  }

  public String paramString() {
    return super.paramString()
       + "updateType=" + CRACTIMessageConstants.UPDATE_TYPE.toString(updateType)
       + ",agentID=" + agentID;
  }
}
