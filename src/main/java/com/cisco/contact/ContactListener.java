package com.cisco.contact;

import com.cisco.event.EventListener;

/**
 * A <code>ContactListener</code> is an {@link EventListener} which
 * can be registered to be notified of {@link ContactEvent}s.
 */
public interface ContactListener extends EventListener {


    /**
     * Receives notification that a contact was initiated.
     */
    void contactInitiated(ContactEvent event);


    /**
     * Receives notification that a contact was received.
     */
    void contactReceived(ContactEvent event);


    /**
     * Receives notification that a contact was accepted.
     */
    void contactAccepted(ContactEvent event);


    /**
     * Receives notification that a contact was terminated.
     */
    void contactTerminated(ContactEvent event);


    /**
     * Receives notification that a contact was rejected.
     */
    void contactRejected(ContactEvent event);


    /**
     * Receives notification that a contact was connected to a
     * Resource.
     */
    void contactConnected(ContactEvent event);


    /**
     * Receives notification that a contact was aborted.
     */
    void contactAborted(ContactEvent event);


    /**
     * Receives notification that a contact was handled.
     */
    void contactHandled(ContactEvent event);


    /**
     * Receives notification that a contact was attributed.
     */
    void contactAttributed(ContactEvent event);


    /**
     * Receives notification that a contact is aborting.
     */
    void contactAborting(ContactEvent event);


    /**
     * Receives notification that a contact is connecting to a
     * Resource.
     */
    void contactConnecting(ContactEvent event);


    /**
     * Receives notification that a contact connect is being offered.
     */
    void contactConnectOffering(ContactEvent event);


    /**
     * Receives notification that a contact connect was acknowledged.
     */
    void contactConnectAcknowledged(ContactEvent event);


    /**
     * Receives notification that a contact connect attempt failed.
     */
    void contactConnectFailed(ContactEvent event);


    /**
     * Receives notification that channels were added to a Contact.
     */
    void contactChannelsAdded(ContactEvent event);


    /**
     * Receives notification that channels were removed from a Contact.
     */
    void contactChannelsRemoved(ContactEvent event);


    /**
     * The Contact implementation ID changed.
     */
    void contactImplIdChanged(ContactEvent event);


    /**
     * The Contact session changed.
     */
    void contactSessionChanged(ContactEvent event);


}
