/*
 * Queue message with id MSG_CONN_FAIL that carries the call contact and an integer reason code,
 * stored unchanged and returned by getReason.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageFailed extends CallMessage
{
    private int reason;

    public CallMessageFailed(CallContact call, int reason)
    {
        super(call, MessageConstants.MSG_CONN_FAIL);
        this.reason = reason;
    }

    public String getDescription() { return "Call Failed"; }

    public int getReason() { return this.reason; }
}
