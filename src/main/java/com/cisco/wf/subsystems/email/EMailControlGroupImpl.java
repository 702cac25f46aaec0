package com.cisco.wf.subsystems.email;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.DynamicGroup;
import com.cisco.contact.Contact;
import com.cisco.email.EmailControlGroup;

import javax.mail.internet.InternetAddress;

/**
 * The group of the e-mail control channels: each e-mail a task creates gets a new channel of its
 * own, sending through the mail server of the e-mail subsystem.
 */
public class EMailControlGroupImpl extends EmailControlGroup implements DynamicGroup {

    private final SubsystemEMail subsystem;
    /** the id of the last channel made **/
    private int lastChannel = 0;

    EMailControlGroupImpl(SubsystemEMail subsystem, int id) {
        super(EMailContactImpl.class, EMailControlChannelImpl.class, EMailContactImpl.TYPE, id);
        this.subsystem = subsystem;
    }

    /**
     * Creates an e-mail of the current task, initiated.
     */
    protected Contact createContactObject() throws ApplicationException {
        // The e-mail belongs to the task on whose thread it is created.
        EMailContactImpl email = new EMailContactImpl(ApplicationTask.currentTask());
        email.changeState(Contact.INITIATED);
        return email;
    }

    /**
     * Synchronized so two channels never share an id. The first channel gets 1, since the group
     * itself is number 0.
     */
    protected synchronized Channel createChannelObject() {
        return new EMailControlChannelImpl(subsystem, ++lastChannel);
    }

    protected InternetAddress getDefaultInternalFrom() {
        return subsystem.getDefaultFrom();
    }

    public String getMailServer() {
        return subsystem.getMailServer();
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
