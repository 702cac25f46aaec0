/*
 * Models the contact isAborting subcommand. ContactCommandFactory builds it only after the
 * command's state parameter reads as a non-null Boolean, and passes in that expected state and the
 * factory itself.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class AbortingCommand extends ContactCommand {

    /**
     * Expected aborting flag. The factory throws a CommandException before construction when it is
     * missing, so it is non-null here.
     */
    private final Boolean state;

    AbortingCommand (ContactCommandFactory factory,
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
