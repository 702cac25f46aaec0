package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * This is a base class for commands operating on a channel
 */
abstract
class ChannelCommand extends Command
{
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------

    /** The channel name. */
    private final String name;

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
    ChannelCommand(Command command) throws CommandException
    {
        // Resolved once at parse time; a missing name fails construction rather than each run.
        name = command.getVariableName("channel");
        if (name == null) throw new CommandException("channel", command, "missing channel variable");
    }

    //-------------------------------------------------------------------------
    // Abstract methods
    //-------------------------------------------------------------------------

    /**
     * Invoked to run the command.
     *
     * @param channel The current input channel.
     * @param i       The current command interpretor.
     * @param context The command context.
     * @exception Exception If an error occurs.
     */
    abstract public
    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception;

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
        // The value stored under the name must be a Channel, otherwise this cast throws
        // ClassCastException.
        Channel channel = (Channel)context.get(name);
        if (channel == null)
            throw new CommandException("channel", this, "missing channel", new NullPointerException("invalid null channel"));

        // Subclasses can rely on a non-null channel.
        run(channel, i, context);
    }
}
