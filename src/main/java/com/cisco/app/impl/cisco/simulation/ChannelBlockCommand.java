package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

/**
 * This is a base class for commands operating on a channel
 * and enclosing a sub-block of commands.
 */
abstract
class ChannelBlockCommand extends BlockCommand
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
     * Constructs the block.
     *
     * @param command The command descriptor.
     * @exception CommandException If an error occurs parsing the command.
     */
    public
    ChannelBlockCommand(Command command) throws CommandException
    {
        super(command);
        // The channel variable name is fixed at parse time; the channel object itself is looked up
        // on each run.
        this.name = command.getVariableName("channel");
        // A missing channel variable is a script error reported at construction, before anything
        // runs.
        if (name == null) throw new CommandException("channel", command, "missing channel variable");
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
        // Runs the enclosed sub-block; subclasses call this only when their condition holds, since
        // run is overridden to resolve the channel first.
        super.run(i, context);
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

    // Command
    /**
     * @inheritDoc
     */
    @Override
    public
    void run(CommandInterpretor i, CommandContext context) throws Exception
    {
        // Get the channel
        Channel channel = (Channel)context.get(name);
        // The variable may be unset or explicitly null in the context; both fail the command here.
        if (channel == null)
            throw new CommandException("channel", this, "missing channel", new NullPointerException("invalid null channel"));

        // Subclasses receive a non-null channel.
        run(channel, i, context);
    }
}
