/*
 * Models the contact isHandled subcommand. ContactCommandFactory creates it only after the
 * command's state parameter reads as a non-null Boolean, and passes that expected handled state
 * and itself.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class HandledCommand extends ContactCommand {

    /**
     * Expected handled flag. It is non-null, since a missing state is rejected by the factory with
     * a CommandException.
     */
    private final Boolean state;

    HandledCommand (ContactCommandFactory factory,
                    Command command,
                    Boolean state) throws CommandException {
        super(command);
        this.factory = factory;
        this.state = state;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        throw new UnsupportedOperationException();
    }
}
