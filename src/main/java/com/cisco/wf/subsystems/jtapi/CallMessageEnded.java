/*
 * Queue message with id MSG_CALL_ENDED that carries the affected call contact, described as "Call
 * Ended".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageEnded extends CallMessage
{

    public CallMessageEnded(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_ENDED);
    }

    public String getDescription() { return "Call Ended"; }

}
