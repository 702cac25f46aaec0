package com.cisco.wf.subsystems.events;

import com.cisco.event.EventListener;

/**
 * The listener interface for receiving the states of Contacts.
 *
 */
public interface ContactListener extends EventListener {
    /**
     * Invoked when a Contact has been created.
     */
    void contactCreated(ContactEvent ev);

    /**
     * Invoked when a Contact has joined a queue.
     */
    void contactQueued(ContactEvent ev);

    /**
     * Invoked when a Contact has left a queue.
     */
    void contactDequeued(ContactEvent ev);

    /**
     * Invoked when a Contact has left all queues.
     */
    void contactDequeuedAll(ContactEvent ev);

    /**
     * Invoked when a Contact has been presented to a resource.
     */
    void contactPresented(ContactEvent ev);

    /**
     * Invoked when a Contact has not been answered by presented resource(s).
     */
    void contactNotAnswered(ContactEvent ev);

    /**
     * Invoked when a Contact has been connected to a resource.
     */
    void contactConnected(ContactEvent ev);

    /**
     * Invoked when a Contact has been disconnected.
     */
    void contactDisconnected(ContactEvent ev);

    /**
     * Invoked when a Contact is talking.
     */
    void contactTalking(ContactEvent ev);

    /**
     * Invoked when a Contact's resource has placed a contact on hold.
     */
    void contactHeld(ContactEvent ev);

    /**
     * Invoked when a Contact's resource has disconnected (hung up).
     */
    void contactRsrcDisconnected(ContactEvent ev);

    /**
     * Invoked when a Contact has initiated an auxiliary service.
     */
    void contactServiceInitiated(ContactEvent ev);

    /**
     * Invoked when a Contact has been transferred to another resource.
     */
    void contactTransferred(ContactEvent ev);

    /**
     * Invoked when a Contact has been conferenced with another resource.
     */
    void contactConferenced(ContactEvent ev);

    /**
     * Invoked when a Contact's RTP transmission has begun.
     */
    void contactRsrcRTPStarted(ContactEvent ev);

    /**
     * Invoked when a Contact's RTP transmission has ended.
     */
    void contactRsrcRTPStopped(ContactEvent ev);

    /**
     * Invoked when a contact has been transformed from a queued to a connected state
     */
    void contactTransformed(ContactEvent ev);

    /*
     * Invoked when a queued transformed to a disconnected state
     */
     void contactTransformedDisconnected(ContactEvent ev);

    /*
     * Invoked when a contact transformed from a disconnect to queued
     */
    void contactTransformedQueued(ContactEvent ev);

    /* Invoked when a transformed contact had its resource hang up */
    void contactTransformedRsrcDisconnected(ContactEvent ev);

    /* Invoked when a transformed contact goes to the connected state */

    void contactTransformedConnected(ContactEvent ev);

    /* Invoked when a contact is rejected by an agent */
    void contactRejected(ContactEvent ev);
}
