/*
 * Queue message with id MSG_CALL_TALKING that carries the affected call contact, described as
 * "Call TALKING".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageTalking extends CallMessage
{

    public CallMessageTalking(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_TALKING);
    }

    public String getDescription() { return "Call TALKING"; }

}
