/*
 * Narrows the channel given to a plain, non-block channel command down to a DialogChannel, so
 * subclasses only implement the typed run. Any other channel type raises a CommandException with a
 * ClassCastException as its cause.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogChannel;

abstract class DialogCommand extends ChannelCommand {

    public DialogCommand(Command command) throws CommandException {
        super(command);
    }

    public abstract void run(DialogChannel dialogchannel, CommandInterpretor interpretor, CommandContext context) throws Exception;

    public void run(Channel channel, CommandInterpretor interpretor, CommandContext context) throws Exception {

        // A null channel fails on getClass() with a NullPointerException instead of this
        // CommandException.
        if (!(channel instanceof DialogChannel)) {
            throw new CommandException("channel", this, "invalid dialog channel: " + channel.getClass().getName(), new ClassCastException());
        } else {
            run((DialogChannel)channel, interpretor, context);
			return;
        }
    }

}
