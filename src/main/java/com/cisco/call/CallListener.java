/*
 * Callbacks for call events: CallEvent.dispatchEvent calls exactly one of these methods for each
 * event id it knows, so an implementation must supply all of them.
 */
package com.cisco.call;

import com.cisco.event.EventListener;

/**
 * {@code CallListener} receives {@link com.cisco.call.CallEvent CallEvent} objects from,
 * and invokes them in response to {@link com.cisco.call.CallContact CallContact} actions.
 */
public interface CallListener extends EventListener {

    /**
     * Call state changes, whose ids callStateToId derives from the contact state.
     */
    void callInitiated(CallEvent e);
    void callReceived(CallEvent e);
    void callAnswered(CallEvent e);
    void callDisconnected(CallEvent e);
    void callRejected(CallEvent e);
    void callConnected(CallEvent e);
    void callAborted(CallEvent e);

    /**
     * Progress and bookkeeping events, built from explicit ids rather than states.
     */
    void callHandled(CallEvent e);
    void callAttributed(CallEvent e);
    void callAborting(CallEvent e);
    void callConnecting(CallEvent e);
    void callConnectRinging(CallEvent e);
    void callConnectAnswered(CallEvent e);
    void callConnectFailed(CallEvent e);
    void callChannelsAdded(CallEvent e);
    void callChannelsRemoved(CallEvent e);
    void callImplIdChanged(CallEvent e);
    void callSessionChanged(CallEvent e);

    /**
     * Only transfer events carry a destination on the event.
     */
    void callTransferred(CallEvent e);
    void callTransferFailed(CallEvent e);
    void callTransferAnswered(CallEvent e);

    void callHeld(CallEvent e);
    void callUnheld(CallEvent e);

}
