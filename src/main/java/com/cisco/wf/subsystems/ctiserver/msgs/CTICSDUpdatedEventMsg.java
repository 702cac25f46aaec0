package com.cisco.wf.subsystems.ctiserver.msgs;

import com.cisco.Ged188.io.CRACTICSDUpdatedEvent;
import com.cisco.Ged188.io.CRACTIMessage;

/** contains CSD update info for CRACTICSDUpdatedEvent **/
public class CTICSDUpdatedEventMsg
extends CTIMgrUpdateMsg {

  private int CSDID;

  public CTICSDUpdatedEventMsg(short updateType, int CSDID) {
    // 69 is the message type code. The base class device fields are null because this event is
    // identified by the CSD ID.
    super(69, null, null, updateType);
    this.CSDID = CSDID;
  }

  //Get the CSDID
  public int getCSDID() {
    return CSDID;
  }

  //Set the CSDID
  public void setCSDID(int id) {
    CSDID = id;
  }

  //Get the CRACTI Message
  public CRACTIMessage convertToCRACTIMsg() {
    CRACTIMessage CSDUpdatedEvent;
    // The update type from the base class is sent together with this class's CSD ID.
    CSDUpdatedEvent = new CRACTICSDUpdatedEvent(super.updateType, CSDID);
    return CSDUpdatedEvent;
  }

  //Get the description string
  public String getDescription() {
    String description;
    description = new StringBuffer()
  .append("CSD_UPDATED_EVENT: ")
  .append(super.getDescription())
  .append("CSDID: ")
  .append(CSDID)
  .toString();
    return description;
  }
}
