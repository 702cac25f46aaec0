/*
 * Queue message with id MSG_CONN_ESTABLISHED that carries the affected call contact, described as
 * "Call Established".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageEstablished extends CallMessage
{

    public CallMessageEstablished(CallContact call)
    {
        super(call, MessageConstants.MSG_CONN_ESTABLISHED);
    }

    public String getDescription() { return "Call Established"; }

}
