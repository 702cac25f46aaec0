/*
 * Queue message with id MSG_CALL_ACTIVE that carries the affected call contact, described as "Call
 * ACTIVE".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageActive extends CallMessage
{

    public CallMessageActive(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_ACTIVE);
    }

    public String getDescription() { return "Call ACTIVE"; }

}
