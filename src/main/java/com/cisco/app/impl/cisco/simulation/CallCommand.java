/*
 * Contact command that only works on call contacts: it checks the Contact passed in and hands it,
 * cast to CallContact, to the subclass's call-specific run method.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

abstract class CallCommand extends ContactCommand {

    public CallCommand(Command command) throws CommandException {
        super(command);
    }
    
    public abstract void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception;

    /**
     * A contact that is not a CallContact is rejected with a CommandException wrapping a
     * ClassCastException; the message names the contact's Java class.
     */
    public void run(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception {
        if (!(contact instanceof CallContact))
            throw new CommandException(
                "contact",
                this,
                "invalid call contact: " + contact.getClass().getName(),
                new ClassCastException()
            );
            
        run((CallContact)contact, interpretor, context);
    }

}
