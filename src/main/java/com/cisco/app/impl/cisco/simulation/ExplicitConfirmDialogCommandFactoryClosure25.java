/*
 * Sets an ExplicitConfirmDialog's maximum error count from a Number captured at construction.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure25 extends ExplicitConfirmDialogCommand {
    private final Number number;
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure25(ExplicitConfirmDialogCommandFactory factory, Command command, Number number) throws CommandException {
        super(command);
        this.factory = factory;
        this.number = number;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        // intValue narrows whatever Number was supplied: a Double of 2.9 becomes 2 and a Long
        // outside the int range wraps, so the dialog receives the converted int rather than the
        // original value.
        dialog.setMaxErrors(number.intValue());
    }
}
