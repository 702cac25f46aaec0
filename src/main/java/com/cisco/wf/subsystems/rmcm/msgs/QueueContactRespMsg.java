/*
 * Answers a queue request for a contact and ESD id with a success flag, passing the literal
 * message id 7 to CMRespMsg.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

public class QueueContactRespMsg extends CMRespMsg {
  
  private boolean success;  
  
  public QueueContactRespMsg(Contact contact, int ESDid, boolean success)
  {
    super(7, contact, ESDid);
    this.success = success;
  }

  public boolean isSuccess() {
    return success;
  }

}
