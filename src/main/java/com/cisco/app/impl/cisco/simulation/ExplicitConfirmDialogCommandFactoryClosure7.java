/*
 * Installs the initial prompt postfix on an ExplicitConfirmDialog, obtained through the inherited
 * getPrompt for the "prompt" key.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;

class ExplicitConfirmDialogCommandFactoryClosure7 extends ExplicitConfirmDialogCommand {
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure7(ExplicitConfirmDialogCommandFactory factory, Command command) throws CommandException {
        super(command);
        this.factory = factory;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        // getPrompt is called on every run with that run's context, rather than once in the
        // constructor.
        dialog.setInitialPromptPostfix(getPrompt("prompt", context));
    }
}
