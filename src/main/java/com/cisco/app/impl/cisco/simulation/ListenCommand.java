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
 * Adds a listener that posts each contact event to the interpreter, which logs it and hands it to
 * the next "wait" command, except the event ids in the ignore set.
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
        // The listener stays attached after run returns, so events are posted for the rest of the
        // contact's life.
        contact.addContactListener( new ContactListener () {
            // Each event is posted to the interpreter, which logs it and hands it to the next
            // "wait" command; the ignore set holds the ids parsed by the factory, so a match skips
            // this event type.
            private void post (ContactEvent contactevent, int id) {
                Integer i = new Integer(id);
                if (ignore.contains(i)) return;
                interpretor.post(new ContactEventCommand.Event(contactevent, id));
            }
            public void contactInitiated (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_INITIATED);
            }
            public void contactReceived (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_RECEIVED);
            }
            public void contactAccepted (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_ACCEPTED);
            }
            public void contactTerminated (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_TERMINATED);
            }
            public void contactRejected (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_REJECTED);
            }
            public void contactConnected (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_CONNECTED);
            }
            public void contactAborted (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_ABORTED);
            }
            public void contactHandled (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_HANDLED);
            }
            public void contactAttributed (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_ATTRIBUTED);
            }
            public void contactAborting (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_ABORTING);
            }
            public void contactConnecting (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_CONNECTING);
            }
            public void contactConnectOffering (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_CONNECT_OFFERING);
            }
            public void contactConnectAcknowledged (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_CONNECT_ACKNOWLEDGED);
            }
            public void contactConnectFailed (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_CONNECT_FAILED);
            }
            public void contactChannelsAdded (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_CHANNELS_ADDED);
            }
            public void contactChannelsRemoved (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_CHANNELS_REMOVED);
            }
            public void contactImplIdChanged (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_IMPL_ID_CHANGED);
            }
            public void contactSessionChanged (ContactEvent contactevent) {
                post(contactevent, ContactEvent.CONTACT_SESSION_CHANGED);
            }
        });
    }
}
