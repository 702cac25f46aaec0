package com.cisco.wf.subsystems.rmcm;

/**
 * Base of the App FW contacts standing for the calls at an agent's phone. Their state follows the
 * call as the resource manager sees it at the phone: received or initiated, answered, and ended
 * by a transfer away from the agent or by a disconnect.
 */
public abstract class AgentCallContact extends com.cisco.call.CallContact {

    protected AgentCallContact(String type) {
        super(type);
    }

    protected AgentCallContact(String type, Object implId) {
        super(type, implId);
    }

    /** The call arrived at the agent's phone; this is the first state of the contact. */
    public void received() {
        // Set whatever the current state is, unlike the later events, which act only while the
        // contact is active.
        setState(createState(RECEIVED));
    }

    /** The agent placed the call; this is the first state of the contact. */
    public void initiated() {
        setState(createState(INITIATED));
    }

    /** The call was answered. */
    public void answered() {
        // Events arriving once the contact is no longer active are ignored, so its last state
        // stays in place.
        if (isActive())
            setState(createState(ANSWERED));
    }

    /**
     * The call was transferred away from the agent to the destination: the contact ends
     * connected to it.
     */
    public void transferred(String destination) {
        // Ends the contact, so any later answered, transferred or disconnected call does nothing.
        if (isActive())
            setState(createState(new ConnectedImpl(null)));
    }

    /** The call is gone from the agent's phone. */
    public void disconnected() {
        if (isActive())
            setState(createState(new DisconnectedImpl(true)));
    }

    /** Sets the calling number shown for the call. */
    public abstract void setTheCallingNumber(String number);
}
