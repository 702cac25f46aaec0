/*
 * Checks that an ExplicitConfirmDialog's barge-in flag matches the Boolean captured when the
 * command was built, and fails the command when it does not.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure22 extends ExplicitConfirmDialogCommand {
    private final Boolean state;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure22(ExplicitConfirmDialogCommandFactory factory, Command command, Boolean state) throws CommandException {
        super(command);
        this.factory = factory;
        this.state = state;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        boolean b = dialog.getBargeIn();
        // Unboxing throws NullPointerException if the expected value is null. Otherwise a
        // mismatch, say dialog true against expected false, becomes a CommandException keyed on
        // "state" that quotes the dialog's actual value.
        if (b != state.booleanValue()) {
            throw new CommandException("state", this, "unexpected barge in state: " + b);
        }
    }
}
