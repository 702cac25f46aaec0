/*
 * Implements the contact setLocale subcommand. The factory builds it only when the command
 * contains a locale key, and the constructor retains only the wrapped command and the creating
 * factory.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class SetLocaleCommand extends ContactCommand {

    SetLocaleCommand (ContactCommandFactory factory,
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
