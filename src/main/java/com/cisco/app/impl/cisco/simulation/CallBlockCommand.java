/*
 * Block command for contact scripts that requires the contact to be a CallContact. It narrows the
 * contact before handing it to a subclass's call-specific run method.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

abstract class CallBlockCommand extends ContactBlockCommand {

    public CallBlockCommand(Command command) throws CommandException {
        super(command);
    }
    
    public abstract void run(CallContact call, CommandInterpretor interpretor, CommandContext context) throws Exception;

    /**
     * A contact that is not a CallContact stops the command with a CommandException wrapping a
     * ClassCastException; the message names the contact's getContactClass() value.
     */
    public void run(Contact contact, CommandInterpretor interpretor, CommandContext context) throws Exception {
        if (!(contact instanceof CallContact))
            throw new CommandException(
                "contact",
                this,
                "invalid call contact: " + contact.getContactClass(),
                new ClassCastException()
            );
            
        run((CallContact)contact, interpretor, context);
    }
}
