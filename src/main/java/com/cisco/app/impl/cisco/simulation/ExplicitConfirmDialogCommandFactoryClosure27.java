/*
 * Sets an ExplicitConfirmDialog's timeout from a Number captured at construction;
 * ExplicitConfirmDialogCommandFactoryClosure28 checks the value back.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure27 extends ExplicitConfirmDialogCommand {
    private final Number timeout;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure27(ExplicitConfirmDialogCommandFactory factory, Command command, Number timeout) throws CommandException {
        super(command);
        this.factory = factory;
        this.timeout = timeout;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        // longValue converts the Number to the long the setter takes: a Double such as 1500.7 is
        // truncated to 1500, and integral values pass through unchanged.
        dialog.setTimeout(timeout.longValue());
    }
}
