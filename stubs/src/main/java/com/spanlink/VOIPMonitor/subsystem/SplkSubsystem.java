/*
 * Stands in for the VoIP monitor server's subsystem (a separate product the ICD subsystem
 * listens to for silent monitoring). There is no monitor server here: the subsystem only keeps
 * its state, the state before the last change, and the servers it could not reach.
 */
package com.spanlink.VOIPMonitor.subsystem;

import com.cisco.wfapi.subsystem.WFInvokingSubsystem;

import java.util.Hashtable;

/**
 * The VoIP monitor subsystem as its listeners see it: a subsystem whose state changes are
 * posted to them, with the previous state and the list of monitor servers found down.
 */
public class SplkSubsystem extends WFInvokingSubsystem {

    private static SplkSubsystem instance = null;

    private int preState = STATE_UNKNOWN;

    /** key server name, value the time it was found down */
    private final Hashtable badServers = new Hashtable();

    public SplkSubsystem() {
        synchronized (SplkSubsystem.class) {
            if (instance == null)
                instance = this;
        }
    }

    /** Returns the subsystem the container loaded, or a new one when none was loaded. */
    public static synchronized SplkSubsystem instance() {
        if (instance == null)
            new SplkSubsystem();
        return instance;
    }

    protected synchronized void setState(int state) {
        int old = getState();
        if (old != state)
            preState = old;
        super.setState(state);
    }

    /** Returns the state the subsystem had before its last state change. */
    public int getPreState() {
        return preState;
    }

    /** Returns the monitor servers found down, keyed by server name. */
    public Hashtable getBadServerList() {
        return badServers;
    }

    public String getInfo() {
        return "VoIP Monitor Subsystem";
    }
}
