package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageEnded extends CallMessage
{

    /**
     * Uses message id 19.
     */
    public CallMessageEnded(CallContact call)
    {
        super(call, 19);
    }

    public String getDescription() { return "Call Ended"; }

}
