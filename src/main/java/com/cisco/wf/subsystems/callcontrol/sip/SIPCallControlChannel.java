package com.cisco.wf.subsystems.callcontrol.sip;

import com.cisco.call.CallControlChannel;

/**
 * Base of the SIP channels; the resource manager lists their implementation ids (directory
 * numbers) with the CTI ports.
 */
public abstract class SIPCallControlChannel extends CallControlChannel
{
    /**
     * SIPCallControlGroup uses this same type name, so SIP channels and groups share it.
     */
    public static final String TYPE = "Cisco SIP Channel";

    protected SIPCallControlChannel(int index)
    {
        super(TYPE, index);
    }
}
