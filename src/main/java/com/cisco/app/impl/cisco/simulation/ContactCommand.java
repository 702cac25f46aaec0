package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;

/**
 * This is a base class for commands operating on a contact.
 */
abstract
class ContactCommand extends Command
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
    ContactCommand(Command command) throws CommandException
    {
        // The result is unused; the contact is resolved when the command runs
        command.getVariableName("contact");
    }

    //-------------------------------------------------------------------------
    // Abstract methods
    //-------------------------------------------------------------------------

    /**
     * Invoked to run the command.
     *
     * @param contact The current input contact.
     * @param i       The current command interpretor.
     * @param context The command context.
     * @exception Exception If an error occurs.
     */
    abstract public
    void run(Contact contact, CommandInterpretor i, CommandContext context) throws Exception;

    //-------------------------------------------------------------------------
    // Command
    //-------------------------------------------------------------------------

    /**
     * @inheritDoc
     */
    @Override
    public
    void run(CommandInterpretor i, CommandContext context) throws Exception
    {
        // Get the contact
        Object c = get("contact", context);
        // The explicit "contact" attribute wins; the trigger's contact is used only when the
        // attribute resolves to null.
        Contact contact;
        if (c == null)
        {
            // Without a contact attribute the command depends on a ContactApplicationTrigger
            // stored under "trigger".
            Object t = context.get("trigger");
            if (!(t instanceof ContactApplicationTrigger))
                throw new CommandException(this, "unexpected trigger: " + t);

            contact = ((ContactApplicationTrigger)t).getContact();
        }
        else
        {
            // Rejects values of the wrong type instead of failing with a ClassCastException.
            if (!(c instanceof Contact))
                throw new CommandException("contact", this, "invalid contact: " + c);

            contact = (Contact)c;
        }

        // Covers a trigger that carries no contact.
        if (contact == null)
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));

        // Subclasses always receive a non-null contact.
        run(contact, i, context);
    }
}
