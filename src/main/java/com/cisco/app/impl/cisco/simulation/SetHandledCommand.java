/*
 * Implements the contact setHandled subcommand. The factory builds it with no parameter
 * validation, and the constructor keeps only the wrapped command and the creating factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class SetHandledCommand extends ContactCommand {

    SetHandledCommand (ContactCommandFactory factory,
                       Command command) throws CommandException {
        super(command);
        this.factory = factory;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        throw new UnsupportedOperationException();
    }
}
