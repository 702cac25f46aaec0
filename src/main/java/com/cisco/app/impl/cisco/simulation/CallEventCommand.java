package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.call.CallEvent;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.UnexpectedEventException;
import com.cisco.contact.Contact;

/**
 * This is a base class for commands for call event handling.
 */
abstract
class CallEventCommand extends ContactEventCommand
{
    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    /**
     * Constructs the command.
     *
     * @param command The command descriptor.
     * @exception CommandException If an error occurs parsing the command.
     */
    public
    CallEventCommand(Command command) throws CommandException
    {
        super(command);
    }

    //-------------------------------------------------------------------------
    // Abstract methods
    //-------------------------------------------------------------------------

    /**
     * Invoked when an event is received.
     *
     * @param call    The call contact.
     * @param event   The call event.
     * @param i       The command interpretor.
     * @param context The command context.
     * @exception Exception If an error occurs.
     */
    public abstract
    void received(CallContact call, Event event, CommandInterpretor i, CommandContext context) throws Exception;

    //-------------------------------------------------------------------------
    // ContactEventCommand
    //-------------------------------------------------------------------------

    /**
     * @inheritDoc
     */
    @Override
    public
    void received(Contact contact, ContactEventCommand.Event event, CommandInterpretor i, CommandContext context) throws Exception
    {
        // Only call contacts are accepted; any other contact class fails the command rather than
        // reaching the call-specific handler with a bad cast.
        if (!(contact instanceof CallContact))
            throw new CommandException("contact", this, "invalid call contact: " + contact.getContactClass(), new ClassCastException());

        // The wrapped event must be a CallEvent, otherwise it is reported as unexpected at this
        // command's script line.
        if (!(event.event instanceof CallEvent))
            throw new UnexpectedEventException(getLine(), this, "invalid call contact event");

        // The cast to the nested Event assumes the caller built a CallEventCommand.Event; a plain
        // ContactEventCommand.Event carrying a CallEvent would fail here with ClassCastException.
        received((CallContact)contact, (Event)event, i, context);
    }

    /**
     * Invoked when the application is initialized with a trigger.
     *
     * @param call    The call contact.
     * @param i       The command interpretor.
     * @param context The command context.
     * @exception Exception If an error occurs.
     */
    public
    void init(CallContact call, CommandInterpretor i, CommandContext context) throws Exception
    {
    }

    /**
     * @inheritDoc
     */
    @Override
    public
    void init(Contact contact, CommandInterpretor i, CommandContext context) throws Exception
    {
        // Same contact check as for events, so subclasses only ever see a CallContact in init.
        if (!(contact instanceof CallContact))
            throw new CommandException("contact", this, "invalid call contact: " + contact.getContactClass(), new ClassCastException());

        // Delegates to the call-specific init, which does nothing unless a subclass overrides it.
        init((CallContact)contact, i, context);
    }

    //-------------------------------------------------------------------------
    // Nested classes
    //-------------------------------------------------------------------------

    /**
     * This is the class implementing the call event descriptor.
     */
    protected static
    class Event extends ContactEventCommand.Event
    {
        /**
         * Same object as the base event, typed as CallEvent so subclasses need no cast.
         */
        public final CallEvent callevent;

        public
        Event(CallEvent event, int line)
        {
            super(event, line);
            this.callevent = event;
        }
    }
}
