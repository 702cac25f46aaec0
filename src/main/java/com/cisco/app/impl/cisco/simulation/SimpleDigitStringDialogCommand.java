/*
 * Narrows the generic dialog-object command to simple digit-string dialogs. A dialog or result of
 * any other class is rejected with a CommandException that wraps a ClassCastException, and
 * everything else is left to the parent's behaviour.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;

class SimpleDigitStringDialogCommand extends DialogObjectCommand {
    public SimpleDigitStringDialogCommand ( Command parent ) throws CommandException {
        super(parent);
    }
    /**
     * The parent performs the invoke, and this method only checks the result's class, returning
     * that same object unchanged.
     */
    protected DialogObject.Result invoke (DialogObject dialog, CommandInterpretor ci, CommandContext ctx) throws Exception {
        DialogObject.Result result = super.invoke(dialog, ci, ctx);
        if (result instanceof SimpleDigitStringDialog.Result == false)
            throw new CommandException("result", this, "dialog object invoke() returned an invalid result class: " + result.getClass().getName(), new ClassCastException(result.getClass().getName()));
        return result;
    }
    /**
     * super.run calls the parent's method directly, so this does not loop back through the
     * override below.
     */
    public void run (SimpleDigitStringDialog dialog, CommandInterpretor ci, CommandContext ctx) throws Exception {
        super.run(dialog, ci, ctx);
    }
    public void run (DialogObject dialog, CommandInterpretor ci, CommandContext ctx) throws Exception {
        if (dialog instanceof SimpleDigitStringDialog == false)
            throw new CommandException("do", this, "invalid dialog object class: " + dialog.getClass().getName(), new ClassCastException(dialog.getClass().getName()));
        // The cast makes the compiler choose the typed overload; without it this call would select
        // this same method again and recurse.
        run((SimpleDigitStringDialog)dialog, ci, ctx);
    }
}
