/*
 * Base for call event queue messages, pairing a message id with the call contact it concerns.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;
import com.cisco.util.msgq.Message;

public abstract class CallMessage extends Message
{

    private CallContact call;

    public CallMessage(CallContact call, int id)
    {
        super(id);
        this.call = call;
    }

    public CallContact getCall() { return this.call; }
}
