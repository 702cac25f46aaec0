/*
 * Queue message with id MSG_CALL_TRANSFER_ENDED that carries the affected call contact, described
 * as "Call TRANSFER ENDED".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageTransferEnded extends CallMessage
{

    public CallMessageTransferEnded(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_TRANSFER_ENDED);
    }

    public String getDescription() { return "Call TRANSFER ENDED"; }

}
