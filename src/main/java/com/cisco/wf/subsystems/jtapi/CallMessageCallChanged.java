/*
 * Queue message with id MSG_CALL_CHANGED that carries the affected call contact, described as
 * "CALL CHANGED".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageCallChanged extends CallMessage
{

    public CallMessageCallChanged(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_CHANGED);
    }

    public String getDescription() { return "CALL CHANGED"; }

}
