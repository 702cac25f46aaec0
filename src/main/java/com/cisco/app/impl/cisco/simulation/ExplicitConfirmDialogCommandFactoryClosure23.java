/*
 * Sets an ExplicitConfirmDialog's flush-buffered-digits flag to the Boolean captured at
 * construction; ExplicitConfirmDialogCommandFactoryClosure24 reads the same flag back and compares
 * it.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure23 extends ExplicitConfirmDialogCommand {
    private final Boolean state;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure23(ExplicitConfirmDialogCommandFactory factory, Command command, Boolean state) throws CommandException {
        super(command);
        this.factory = factory;
        this.state = state;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        // The captured value is applied unchanged on every run, so repeating this command leaves
        // the flag the same each time.
        dialog.setFlushBufferedDigits(state);
    }
}
