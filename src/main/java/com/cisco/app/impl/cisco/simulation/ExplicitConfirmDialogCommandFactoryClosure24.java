/*
 * Asserts that an ExplicitConfirmDialog's flush-buffered-digits flag equals the Boolean captured
 * at construction; it is the read-back counterpart of the setter in
 * ExplicitConfirmDialogCommandFactoryClosure23.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure24 extends ExplicitConfirmDialogCommand {
    private final Boolean state;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure24(ExplicitConfirmDialogCommandFactory factory, Command command, Boolean state) throws CommandException {
        super(command);
        this.factory = factory;
        this.state = state;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        boolean b = dialog.getFlushBufferedDigits();
        // A null expected value throws NullPointerException on unboxing, and a mismatch raises a
        // CommandException keyed on "state" whose message carries the dialog's actual flag.
        if (b != state.booleanValue()) {
            throw new CommandException("state", this, "unexpected flush buffered digits state: " + b);
        }
    }
}
