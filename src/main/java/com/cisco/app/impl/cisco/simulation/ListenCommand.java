package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactListener;

import java.util.Set;

/**
 * Adds a listener that logs each contact event to the interpreter, except the event ids in the
 * ignore set.
 */
class ListenCommand extends ContactCommand {

    ListenCommand (ContactCommandFactory factory,
                   Command command,
                   Set ignore) throws CommandException {
        super(command);
        this.factory = factory;
        this.ignore = ignore;
    }

    private final ContactCommandFactory factory;
    final Set ignore;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        // The listener stays attached after run returns, so events are logged for the rest of the
        // contact's life.
        contact.addContactListener( new ContactListener () {
            public void contactStarted (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.STARTED);
                // The ignore set holds the ids parsed by the factory, so a match skips logging for
                // this event type.
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
            public void contactFailed (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.FAILED);
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
            public void contactResourceResumed (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.RESOURCE_RESUMED);
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
            public void contactAborting (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.ABORTING);
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
            public void contactTerminated (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.TERMINATED);
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
            public void contactResourceError (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.RESOURCE_ERROR);
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
            public void contactResourceNotFound (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.RESOURCE_NOT_FOUND);
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
            public void contactResourceFailed (ContactEvent contactevent) {
                Integer i = new Integer(ContactEvent.RESOURCE_FAILED);
                if (ignore.contains(i)) return;
                interpretor.logStatus(contactevent.toString());
            }
        });
    }
}
