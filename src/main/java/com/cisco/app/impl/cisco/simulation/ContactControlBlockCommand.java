package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.ContactControlChannel;

/**
 * This is a base class for commands operating on a contact control channel
 * and enclosing a sub-block of commands.
 */
abstract
class ContactControlBlockCommand extends ChannelBlockCommand
{
    public
    ContactControlBlockCommand(Command command) throws CommandException
    {
        // Attribute parsing and the enclosed block belong to ChannelBlockCommand. This class only
        // narrows the channel type passed to run.
        super(command);
    }

    /**
     * Invoked to run the command.
     *
     * @param channel The contact control channel.
     * @param i       The current command interpretor.
     * @param context The command context.
     * @exception Exception If an error occurs.
     */
    abstract public
    void run(ContactControlChannel channel, CommandInterpretor i, CommandContext context) throws Exception;

    /**
     * @inheritDoc
     */
    @Override
    public
    void run(Channel channel, CommandInterpretor i, CommandContext context) throws Exception
    {
        // Any other channel type is reported as a command error naming its class. This means
        // subclasses only ever see a ContactControlChannel.
        if (!(channel instanceof ContactControlChannel))
            throw new CommandException("channel", this, "invalid contact control channel: " + channel.getClass().getName(), new ClassCastException());

        run((ContactControlChannel)channel, i, context);
    }
}
