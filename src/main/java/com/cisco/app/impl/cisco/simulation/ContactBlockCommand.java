package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;

/**
 * This is a base class for commands operating on a contact
 * and enclosing a sub-block of commands.
 */
abstract
class ContactBlockCommand extends BlockCommand
{
    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    /**
     * Constructs the block.
     *
     * @param command The command descriptor.
     * @exception CommandException If an error occurs parsing the command.
     */
    public
    ContactBlockCommand(Command command) throws CommandException
    {
        // Unlike ChannelBlockCommand, no contact variable is required; without one the contact
        // comes from the trigger.
        super(command);
        // The result is unused; the contact is resolved when the command runs
        command.getVariableName("contact");
    }

    //-------------------------------------------------------------------------
    // BlockCommand
    //-------------------------------------------------------------------------

    /**
     * @inheritDoc
     */
    @Override
    public final
    void runSuper(CommandInterpretor i, CommandContext context) throws Exception
    {
        // Runs the enclosed block; needed because run is overridden to resolve the contact first.
        super.run(i, context);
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

    // Command
    /**
     * @inheritDoc
     */
    @Override
    public
    void run(CommandInterpretor i, CommandContext context) throws Exception
    {
        // Get the contact
        Object c = get("contact", context);
        // The contact comes from the explicit "contact" attribute when present, otherwise from the
        // application trigger.
        Contact contact;
        if (c == null)
        {
            // Falling back to the trigger only works when the application was started by a contact
            // trigger.
            Object t = context.get("trigger");
            if (!(t instanceof ContactApplicationTrigger))
                throw new CommandException(this, "unexpected trigger: " + t);

            contact = ((ContactApplicationTrigger)t).getContact();
        }
        else
        {
            // An explicit value must be a Contact; anything else is a script error.
            if (!(c instanceof Contact))
                throw new CommandException("contact", this, "invalid contact: " + c);

            contact = (Contact)c;
        }

        // Either source may yield null, for instance a trigger without a contact; both fail here.
        if (contact == null)
            throw new CommandException("contact", this, "missing contact object", new NullPointerException("invalid null contact"));

        // Subclasses always receive a non-null contact.
        run(contact, i, context);
    }
}
