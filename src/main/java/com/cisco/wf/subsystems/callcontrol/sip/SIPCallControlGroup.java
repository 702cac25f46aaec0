package com.cisco.wf.subsystems.callcontrol.sip;

import com.cisco.call.CallControlGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SIP channel groups: the group and the route points (triggers) it serves.
 */
public abstract class SIPCallControlGroup extends CallControlGroup
{
    /**
     * Same type name as the channels.
     */
    public static final String TYPE = SIPCallControlChannel.TYPE;

    /** route point (directory number) -> route, filled by the provider of the group */
    protected final Map routes = new HashMap(5);

    protected SIPCallControlGroup(Class channelClass, int index)
    {
        super(channelClass, TYPE, index);
    }

    /**
     * @return the route of the given route point, or null if the group does not serve it
     */
    public Object getRoute(String address)
    {
        // Locks the map itself; code that fills routes must synchronize on routes too for this
        // lock to guard the lookup.
        synchronized (routes) {
            return routes.get(address);
        }
    }
}
