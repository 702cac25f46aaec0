/*
 * Checks the result a confirm dialog produced: it accepts only ConfirmDialog.Result objects and
 * compares their confirmed flag with a Boolean captured at construction.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogObject;

class ExplicitConfirmDialogCommandFactoryClosure29 extends DialogResultCommand {
    private final Boolean confirmed;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure29(ExplicitConfirmDialogCommandFactory factory, Command command, Boolean confirmed) throws CommandException {
        super(command);
        this.factory = factory;
        this.confirmed = confirmed;
    }
    
    @Override
    public void run(DialogObject.Result result,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        // Any other result class fails rather than being ignored. A null result also fails the
        // instanceof test and then throws NullPointerException at getClass in the else branch.
        if (result instanceof ConfirmDialog.Result) {
            boolean c = ((ConfirmDialog.Result) result).isConfirmed();
            if (c != confirmed.booleanValue()) {
                throw new CommandException("confirmed", this, "unexpected result: " + c);
            }
        } else {
            // The ClassCastException cause names the offending class, so the failure reads the
            // same as a failed cast would.
            throw new CommandException("result", this, "invalid Confirm Dialog result class: " + result.getClass().getName(),
                                       new ClassCastException(result.getClass().getName()));
        }
    }
}
