package com.cisco.wf.subsystems.callcontrol;

import com.cisco.app.Application;
import com.cisco.call.CallContact;

/**
 * Base of the calls of the provider independent call control (SIP); the resource manager counts
 * them, like the JTAPI calls, as calls placed by an external call control.
 */
public abstract class CallImpl extends CallContact
{
    /**
     * Protected, so only subclasses create calls.
     */
    protected CallImpl(String typename, Object implId, Application application)
    {
        super(typename, implId, application);
    }
}
