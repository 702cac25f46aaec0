package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;

/**
 * This is a base class for comment commands operating on a contact.
 */
abstract
class ContactCommentCommand extends CommentCommand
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
    ContactCommentCommand(Command command) throws CommandException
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
    // CommentCommand
    //-------------------------------------------------------------------------

    /**
     * @inheritDoc
     */
    @Override
    public
    void run(CommandInterpretor i, CommandContext context) throws Exception
    {
        // Same contact resolution as ContactCommand: the "contact" attribute, else the trigger's
        // contact.
        Object c = get("contact", context);
        Contact contact;
        // With no "contact" value, the contact comes from the "trigger" variable. That variable
        // must hold a ContactApplicationTrigger, or the command fails naming the trigger found.
        if (c == null)
        {
            Object t = context.get("trigger");
            if (!(t instanceof ContactApplicationTrigger))
                throw new CommandException(this, "unexpected trigger: " + t);

            contact = ((ContactApplicationTrigger)t).getContact();
        }
        else
        {
            // A variable holding anything other than a Contact is reported as a command error
            // instead of failing on the cast.
            if (!(c instanceof Contact))
                throw new CommandException("contact", this, "invalid contact: " + c);

            contact = (Contact)c;
        }

        // Either path can still give null, for example a trigger that has no contact. This is
        // caught here, before the subclass runs.
        if (contact == null)
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));

        // Subclasses therefore always receive a non-null Contact.
        run(contact, i, context);
    }
}
