package com.cisco.wf.subsystems.rmcm.msgs;

/** 
 * UserWfConnFailMsg
 * Response when a connection fails.
 */
public class UserWfConnFailMsg extends UserWfRsrcMgrMsg {
    /** Constructor.
     * 
     * @param rsrcID the resource ID
     */
    public UserWfConnFailMsg(String rsrcID) {
        // Message ID 6 is the failure counterpart of ID 5.
        super(6, rsrcID);
    }
}
