/*
 * Base for script commands that react to contact events. Both the event path and the init path
 * first resolve a Contact, either from the command's "contact" variable or, when that is unset,
 * from the context's "trigger" entry, which must be a ContactApplicationTrigger. The event path
 * also checks that the delivered event wraps a ContactEvent whose source is that same contact.
 * Only then does it hand off to the subclass's typed received method. The init path hands off to a
 * typed init hook.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.EventCommand;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactEvent;

public abstract class ContactEventCommand extends EventCommand {

    public ContactEventCommand(Command command) throws CommandException {

        super(command);
        // The returned name is discarded here; the "contact" value itself is read through get each
        // time an event or init arrives, using the run-time context.
        command.getVariableName("contact");
    }

    public abstract void received(Contact contact, Event event, CommandInterpretor interpretor, CommandContext context) throws Exception;

    public void received(Object _event, CommandInterpretor interpretor, CommandContext context) throws Exception {

        // A contact set explicitly on the command takes precedence over the one carried by the
        // trigger, so the trigger is consulted only when this lookup yields null.
        Object object = get("contact", context);
        Contact contact;
        if (object == null) {
            object = context.get("trigger");
            if (!(object instanceof ContactApplicationTrigger)) {
                throw new CommandException(this, "unexpected trigger: " + object);
            }
            contact = ((ContactApplicationTrigger)object).getContact();

        } else if (!(object instanceof Contact)) {
            throw new CommandException("contact", this, "invalid contact: " + object);
        } else {
            contact = (Contact)object;
        }
        if (contact == null) {
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));
        }

        // The cast assumes the incoming object is this class's Event wrapper; any other type fails
        // with a ClassCastException before the checks below.
        Event event = (Event)_event;
        ContactEvent contactevent = event.event;

        if (!(contactevent instanceof ContactEvent)) {
            throw new UnexpectedEventException(getLine(), this, "invalid contact event");
        }
        // This is an identity comparison, not equals, so an event from a different Contact
        // instance is rejected even if it compares equal.
        if (contactevent.getSource() != contact) {
            throw new UnexpectedEventException(getLine(), this, "invalid contact source");
        } else {
            received(contact, event, interpretor, context);
        }
    }

    /**
     * The body is empty; subclasses override it to act once the contact has been resolved.
     */
    public void init(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception {
    }

    public void init(CommandInterpretor interpretor, CommandContext context) throws Exception {

        Object object = get("contact", context);
        Contact contact;
        if (object == null) {
            object = context.get("trigger");
            if (!(object instanceof ContactApplicationTrigger)) {
                throw new CommandException(this, "unexpected trigger: " + object);
            }
            contact = ((ContactApplicationTrigger)object).getContact();

        } else if (!(object instanceof Contact)) {
            throw new CommandException("contact", this, "invalid contact: " + object);
        } else {
            contact = (Contact)object;
        }
        if (contact == null) {
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));
        } else {
            init(contact, interpretor, context);
        }
    }

    /**
     * Pairs a delivered ContactEvent with an integer id; toString delegates to the wrapped event.
     */
    protected static class Event {

        public final ContactEvent event;
        public final int id;

        public Event(ContactEvent contactevent, int i) {
            event = contactevent;
            id = i;
        }

        public String toString() {
            return event.toString();
        }
    }
}
