/*
 * Asserts that an ExplicitConfirmDialog's timeout equals a Number captured at construction, and
 * fails the command on any difference.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure28 extends ExplicitConfirmDialogCommand {
    private final Number timeout;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure28(ExplicitConfirmDialogCommandFactory factory, Command command, Number timeout) throws CommandException {
        super(command);
        this.factory = factory;
        this.timeout = timeout;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        // The local variable shadows the field of the same name, which is why the comparison below
        // reaches the expected value through this.timeout.
        long timeout = dialog.getTimeout();
        // The comparison is on longs, so an expected 1500.7 matches a dialog timeout of 1500.
        if (timeout != this.timeout.longValue()) {
            throw new CommandException("timeout", this, "unexpected timeout: " + timeout);
        }
    }
}
