/*
 * Queue message with id MSG_CALL_HELD that carries the affected call contact, described as "Call
 * Held".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageHeld extends CallMessage
{

    public CallMessageHeld(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_HELD);
    }

    public String getDescription() { return "Call Held"; }

}
