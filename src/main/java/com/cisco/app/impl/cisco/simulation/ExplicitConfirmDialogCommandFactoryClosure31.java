/*
 * Verifies that an ExplicitConfirmDialog's grammar equals the one obtained through the inherited
 * getGrammar for the "grammar" key, and throws a CommandException on a mismatch.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ExplicitConfirmDialog;
import com.cisco.grammar.Recognizable;

class ExplicitConfirmDialogCommandFactoryClosure31 extends ExplicitConfirmDialogCommand {
    private final ExplicitConfirmDialogCommandFactory factory;
    
    ExplicitConfirmDialogCommandFactoryClosure31(ExplicitConfirmDialogCommandFactory factory, Command command) throws CommandException {
        super(command);
        this.factory = factory;
    }
    
    @Override
    public void run(ExplicitConfirmDialog dialog,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        Recognizable r = getGrammar("grammar", context);
        Recognizable rr = dialog.getGrammar();
        // The comparison is null-safe: both null passes, and an expected null against a set
        // grammar fails. Otherwise equality is decided by the expected grammar's equals method.
        if (r == null ? rr != null : !r.equals(rr)) {
            throw new CommandException("grammar", this, "unexpected grammar: " + rr);
        }
    }
}
