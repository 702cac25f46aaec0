/*
 * Asserts that a contact's current state object is an instance of a state class the factory loaded
 * from the command's state parameter. A mismatch raises a CommandException that names the actual
 * state's class.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class StateCommand extends ContactCommand {

    /**
     * Loaded by Class.forName in the factory, so an unknown state class is reported when the
     * command is created.
     */
    private final Class clazz;

    StateCommand (ContactCommandFactory factory,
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
        Contact.State s = contact.getState();
        // isInstance accepts subclasses, so naming a general state type matches any more specific
        // state that extends it.
        if (! clazz.isInstance(s)) throw
               new CommandException("state", this,
                           "unexpected contact state: "+ s.getClass().getName());
    }
}
