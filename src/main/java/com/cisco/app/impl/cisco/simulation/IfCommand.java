/*
 * Runs a block of nested commands only when a chosen contact predicate holds, optionally inverted.
 * The factory maps the condition name to one of four constants. At run time, run reads the
 * optional not parameter from the context, evaluates and logs the matching contact query, flips
 * the result when not is present, and calls runSuper only when the final value is true.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.Contact;

class IfCommand extends ContactBlockCommand {

    /**
     * Condition codes assigned by ContactCommandFactory from the names isInbound, isActive,
     * isHandled and isAborting.
     */
    static final int INBOUND = 0;
    static final int ACTIVE = 1;
    static final int HANDLED = 2;
    static final int ABORTING = 3;

    private final int condition;

    IfCommand (ContactCommandFactory factory,
               Command command,
               int condition) throws CommandException {
        super(command);
        this.factory = factory;
        this.condition = condition;
    }

    private final ContactCommandFactory factory;

    public void run (Contact contact,
                     CommandInterpretor interpretor,
                     CommandContext context) throws Exception {

        // Read through the context at run time. Any non-null value, whatever its text, inverts the
        // test.
        String not = getString("not",context);

        boolean b;
        switch (condition) {

        case INBOUND:
            b = contact.isInbound();
            interpretor.logStatus("contact.isInbound() == "+ b);
            break;

        case ACTIVE:
            b = contact.isActive();
            interpretor.logStatus("contact.isActive() == "+ b);
            break;

        case HANDLED:
            // The handled flag lives on the contact's context object, not on the contact itself.
            b = contact.getContext().isHandled();
            interpretor.logStatus("contact.isHandled() == "+ b);
            break;

        case ABORTING:
            b = contact.isAborting();
            interpretor.logStatus("contact.isAborting() == "+ b);
            break;

        default:
            // For a code outside the four constants this start value is always undone or kept so
            // the block runs: not absent gives true, and not present gives false, which is then
            // flipped to true.
            b = (not == null);
            break;
        }

        // For example, with ACTIVE and an inactive contact, b is false and the block is skipped;
        // adding a not parameter makes b true and the block runs.
        if (not != null) b = ! b;

        if (b) runSuper(interpretor,context);
    }
}
