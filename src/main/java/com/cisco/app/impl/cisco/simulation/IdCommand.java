/*
 * Asserts that a contact's numeric id equals the id given in the command. The factory has already
 * rejected a missing id, and a mismatch raises a CommandException that carries the actual value.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class IdCommand extends ContactCommand {

    /**
     * Held as the Number returned by getInt and compared through intValue.
     */
    private final Number id;

    IdCommand (ContactCommandFactory factory,
               Command command,
               Number id) throws CommandException {
        super(command);
        this.factory = factory;
        this.id = id;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        int i = contact.getId();
        // For example, an expected id of 5 against a contact id of 7 throws, and the message ends
        // with 7.
        if (i != id.intValue()) throw
               new CommandException("id", this,
                           "unexpected impl id: "+ i);
    }
}
