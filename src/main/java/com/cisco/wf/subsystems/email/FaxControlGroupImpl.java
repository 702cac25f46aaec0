package com.cisco.wf.subsystems.email;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.DynamicGroup;
import com.cisco.contact.Contact;
import com.cisco.fax.FaxControlGroup;

/**
 * The group of the fax control channels: each fax a task creates gets a new channel of its own,
 * sending through the fax gateway of the e-mail subsystem.
 */
public class FaxControlGroupImpl extends FaxControlGroup implements DynamicGroup {

    private final SubsystemEMail subsystem;
    /** the id of the last channel made **/
    private int lastChannel = 0;

    FaxControlGroupImpl(SubsystemEMail subsystem, int id) {
        super(FaxContactImpl.class, FaxControlChannelImpl.class, FaxContactImpl.TYPE, id);
        this.subsystem = subsystem;
    }

    /**
     * Creates a fax of the current task, initiated.
     */
    protected Contact createContactObject() throws ApplicationException {
        // The fax belongs to the task on whose thread it is created. It starts initiated, since a
        // new contact takes any state.
        FaxContactImpl fax = new FaxContactImpl(ApplicationTask.currentTask());
        fax.changeState(Contact.INITIATED);
        return fax;
    }

    protected synchronized Channel createChannelObject() {
        // Synchronized so two channels never share an id. The first channel gets 1, since the
        // group itself is number 0.
        return new FaxControlChannelImpl(subsystem, ++lastChannel);
    }

    /**
     * Called by the subsystem's refresh when a mail server is configured. outOfService is called
     * when none is.
     */
    void inService() {
        setState(Channel.IDLE);
    }

    void outOfService() {
        setState(Channel.OUT_OF_SERVICE);
    }

    void dispose() {
        setState(Channel.DISPOSED);
    }
}
