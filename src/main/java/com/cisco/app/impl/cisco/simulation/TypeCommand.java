/*
 * Asserts that a contact's type string equals the type given in the command. The factory has
 * already rejected a missing type, and any difference raises a CommandException that shows the
 * actual type.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class TypeCommand extends ContactCommand {

    private final String type;

    TypeCommand (ContactCommandFactory factory,
                 Command command,
                 String type) throws CommandException {
        super(command);
        this.factory = factory;
        this.type = type;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        String t = contact.getType();
        // The comparison is exact and case-sensitive. For example, an expected type inbound does
        // not match Inbound.
        if (! t.equals(type)) throw
               new CommandException("type", this,
                           "unexpected type: "+ t);
    }
}
