package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageEstablished extends CallMessage
{

    /**
     * Uses message id 5.
     */
    public CallMessageEstablished(CallContact call)
    {
        super(call, 5);
    }

    public String getDescription() { return "Call Established"; }

}
