/*
 * Call cleared event with fixed fields only: a connection call ID read as an unsigned int and an
 * event cause read as an unsigned short, with no floating fields. writeMSG emits them in the same
 * order the stream constructor reads them. getParams and the Hashtable constructor convert both
 * values to and from decimal strings.
 */
package com.cisco.Ged188.io;

import com.cisco.Ged188.CRACTIInvalidMessageException;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A Call has been removed/cleared from a connection.
 */
public class CRACTICallClearedEvent extends CRACTIMessage {
  public final int connectionCallID;
  public final int eventCause;

  // package level access for the io classes only
  CRACTICallClearedEvent() {
    // -1 marks both fields as unset.
    this.connectionCallID = -1;
    this.eventCause = -1;
  }
  CRACTICallClearedEvent(
      CRACTIMessageHeader mhdr,
      CRACTIInputStream is) 
    throws IOException, CRACTIInvalidMessageException {
    super(mhdr);
    this.connectionCallID = is.readUINT();
    this.eventCause = is.readUSHORT();
  }
  public CRACTICallClearedEvent(int connectionCallID, int eventCause) {
    super(new CRACTIMessageHeader(CALL_CLEARED_EVENT));
    this.connectionCallID = connectionCallID;
    this.eventCause = eventCause;
  }

	public CRACTICallClearedEvent(Hashtable params) {
		this(
			Integer.parseInt( (String) params.get("connectioncallid") ),
			Integer.parseInt( (String) params.get("eventcause") )
		);
	}
	public Hashtable getParams() {
		Hashtable params = new Hashtable(10);
		params.put(new String("connectioncallid"), Integer.toString(connectionCallID));
		params.put(new String("eventcause"), Integer.toString(eventCause));
		return(params);
	}
  public void writeMSG(CRACTIOutputStream os)
    throws IOException {
    // The header goes first, and the order UINT then USHORT must match the stream constructor, or
    // a written event decodes with its values misaligned.
    super.writeMSG(os);
    os.writeUINT(connectionCallID);
    os.writeUSHORT(eventCause);
  }
  public String paramString() {
    return
         super.paramString()
         + ", ConnectionCallID: " + connectionCallID
         + ", eventCause: " + eventCause;
  }
}
