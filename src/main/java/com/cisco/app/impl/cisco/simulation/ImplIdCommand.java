/*
 * Asserts that a contact's implementation id matches the command's id parameter. A null expected
 * id means the contact must have no impl id. Otherwise the impl id object is turned into a string
 * and compared exactly.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class ImplIdCommand extends ContactCommand {

    /**
     * May be null, because the factory does not require the id parameter for getImplId.
     */
    private final String id;

    ImplIdCommand (ContactCommandFactory factory,
                   Command command,
                   String id) throws CommandException {
        super(command);
        this.factory = factory;
        this.id = id;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        Object i = contact.getImplId();
        if (id == null) {
            if (i != null) throw
                   new CommandException("id", this,
                               "unexpected impl id: "+ i);
        }
        else if (! id.equals(String.valueOf(i))) throw
            new CommandException("id",this,"unexpected impl id: "+i);
    }
}
