package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Channel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;

/**
 * Looks up the contact channel of the given class and stores it in the command context under the
 * configured variable name.
 */
class ChannelCommand extends ContactCommand {

    private final Class clazz;
    private final String var;

    ChannelCommand (ContactCommandFactory factory,
                    Command command,
                    Class clazz,
                    String var) throws ContactInactiveException, CommandException {
        super(command);
        this.factory = factory;
        this.clazz = clazz;
        this.var = var;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        Channel channel = contact.getChannel(clazz);
        // A missing channel is an error, so later commands that read the variable never see null.
        if (channel == null) throw
               new CommandException(this, "channel doesn't exist in contact",
                               new NullPointerException("invalid null channel"));
        context.put(var,channel);
    }
}
