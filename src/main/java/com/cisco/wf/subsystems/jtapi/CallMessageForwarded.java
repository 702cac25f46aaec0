/*
 * Queue message with id MSG_CALL_FORWARDED that carries the affected call contact, described as
 * "Call Forwarded".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageForwarded extends CallMessage
{
    public CallMessageForwarded(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_FORWARDED);
    }

    public String getDescription() { return "Call Forwarded"; }
}
