/*
 * Asserts that a contact's reported contact class matches a class the factory resolved from the
 * command's class parameter. A mismatch raises a CommandException that names the actual class.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class ContactClassCommand extends ContactCommand {

    /**
     * Loaded by Class.forName in the factory, so a bad class name fails when the command is
     * created, before any contact is run.
     */
    private final Class clazz;

    ContactClassCommand (ContactCommandFactory factory,
                         Command command,
                         Class clazz) throws CommandException {
        super(command);
        this.factory = factory;
        this.clazz = clazz;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {
        // Uses the contact's own getContactClass, not its Java runtime class; the factory's
        // getClass variant overrides run to check the runtime class instead.
        Class c = contact.getContactClass();
        // isAssignableFrom lets the expected class be a supertype or interface of the actual one.
        // For example, an expected java.lang.Object accepts every contact class.
        if (! clazz.isAssignableFrom(c)) throw
               new CommandException("class", this,
                           "unexpected contact class: "+ c);
    }
}
