/*
 * Verifies that an ExplicitConfirmDialog's initial prompt equals the one obtained through the
 * inherited getPrompt for the "prompt" key, and throws a CommandException on a mismatch.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.prompt.Playable;

class ExplicitConfirmDialogCommandFactoryClosure4 extends ExplicitConfirmDialogCommand {
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure4(ExplicitConfirmDialogCommandFactory factory, Command command) throws CommandException {
        super(command);
        this.factory = factory;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        Playable p = getPrompt("prompt", context);
        Playable pp = dialog.getInitialPrompt();
        // The comparison is null-safe: both null passes, and an expected null against a set prompt
        // fails. Otherwise equality is decided by the expected prompt's equals method.
        if (p == null ? pp != null : !p.equals(pp)) {
            throw new CommandException("prompt", this, "unexpected initial prompt: " + pp);
        }
    }
}
