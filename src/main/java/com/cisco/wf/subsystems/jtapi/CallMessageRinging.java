/*
 * Queue message with id MSG_CALL_RINGING that carries the affected call contact, described as
 * "Call RINGING".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageRinging extends CallMessage
{

    public CallMessageRinging(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_RINGING);
    }

    public String getDescription() { return "Call RINGING"; }

}
