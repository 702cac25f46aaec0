/*
 * Checks that an ExplicitConfirmDialog's maximum error count equals a Number captured at
 * construction, and throws a CommandException when it differs.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure26 extends ExplicitConfirmDialogCommand {
    private final Number number;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure26(ExplicitConfirmDialogCommandFactory factory, Command command, Number number) throws CommandException {
        super(command);
        this.factory = factory;
        this.number = number;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        int num = dialog.getMaxErrors();
        // Both sides are compared as ints after intValue, so a setter given 2.9 and a check given
        // 2.9 agree at 2. A dialog holding 3 against an expected 2 fails with a message quoting 3.
        if (num != number.intValue()) {
            throw new CommandException("num", this, "unexpected maximum number of errors: " + num);
        }
    }
}
