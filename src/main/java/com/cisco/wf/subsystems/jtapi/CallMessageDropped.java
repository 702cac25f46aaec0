/*
 * Queue message with id MSG_CALL_DROPPED that carries the affected call contact, described as
 * "Call Dropped".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageDropped extends CallMessage
{

    public CallMessageDropped(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_DROPPED);
    }

    public String getDescription() { return "Call Dropped"; }

}
