package com.cisco.event;

import java.util.Date;

/**
 * An event that records the time at which it occurred.
 **/
public class TimedEvent extends Event {

    /**
     * The time at which the event occurred.
     **/
    protected Date time;

    /**
     * Constructs a timed event with no source, stamped with the current time.
     * Only available to subclasses.
     **/
    protected TimedEvent() {
        // The time is taken when the event is constructed, not when it is posted or dispatched.
        this.time = new Date();
    }

    /**
     * Constructs a timed event with the specified source and identifier,
     * stamped with the current time.
     *
     * @param source the object on which the event initially occurred
     * @param id the event identifier
     **/
    public TimedEvent(Object source, int id) {
        this(source, id, new Date());
    }

    /**
     * Constructs a timed event with the specified source, identifier
     * and time.
     *
     * @param source the object on which the event initially occurred
     * @param id the event identifier
     * @param time the time at which the event occurred
     **/
    public TimedEvent(Object source, int id, Date time) {
        super(source, id);
        // The Date is stored as passed, not copied, and may be null. getTime() returns this same
        // instance.
        this.time = time;
    }

    /**
     * Returns the time at which the event occurred.
     *
     * @return the time at which the event occurred
     **/
    public Date getTime() {
        return time;
    }

}
