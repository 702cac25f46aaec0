package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;

/**
 * This is a base class for comment commands operating on a channel.
 */
abstract
class ChannelCommentCommand extends CommentCommand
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
    ChannelCommentCommand(Command command) throws CommandException
    {
        // Resolved once at parse time so a missing variable fails construction.
        this.name = command.getVariableName("channel");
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
    // CommentCommand
    //-------------------------------------------------------------------------

    /**
     * @inheritDoc
     */
    @Override
    public
    void run(CommandInterpretor i, CommandContext context) throws Exception
    {
        // Get the channel
        Channel channel = (Channel)context.get(name);
        // An unset or null variable fails the command instead of logging a null channel.
        if (channel == null)
            throw new CommandException("channel", this, "missing channel", new NullPointerException("invalid null channel"));

        // Subclasses receive a non-null channel.
        run(channel, i, context);
    }
}
