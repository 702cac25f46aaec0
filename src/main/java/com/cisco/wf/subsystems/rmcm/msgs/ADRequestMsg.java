/*
 * Abstract base for AD request messages sent to the resource manager. It adds a long request ID
 * and an IP address to the message ID and resource ID kept by RsrcMgrMsg.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public abstract class ADRequestMsg extends RsrcMgrMsg {
  /**
   * Declared long, while subclasses pass int values that are widened; setReqID can later store
   * values beyond int range.
   */
  private long reqID;
  protected String ipAddress;


  public ADRequestMsg(int theMsgId, String theResId, long theReqId, String ipAddress) {
    super(theMsgId, theResId);
    reqID=theReqId;
    this.ipAddress=ipAddress;

  }

  /**
   * Sets the IP address to an empty string, whereas the four-argument form stores whatever is
   * passed, including null.
   */
  public ADRequestMsg(int theMsgId, String theResId, long theReqId) {
    super(theMsgId, theResId);
    reqID=theReqId;
    ipAddress="";
  }

  public long getReqID() {
    return reqID;
  }

  public String getIPAddress(){
	  return ipAddress;
  }

  public void setReqID(long reqID) {
    this.reqID = reqID;
  }

  /**
   * Appends " Req.ID:" and the ID to the parent description, but subclasses that override
   * getDescription do not call this version.
   */
  public String getDescription() {
    StringBuffer buf = new StringBuffer();
    buf.append(super.getDescription()); buf.append(" Req.ID:"); buf.append(reqID);
    return buf.toString();
  }
}
