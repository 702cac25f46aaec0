package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;

/**
 * Narrows the generic dialog object command to SimpleRecognitionDialog objects and their results.
 */
class SimpleRecognitionDialogCommand extends DialogObjectCommand {
    public SimpleRecognitionDialogCommand ( Command parent ) throws CommandException {
        super(parent);
    }
    protected DialogObject.Result invoke (DialogObject dialog, CommandInterpretor ci, CommandContext ctx) throws Exception {
        // The dialog is invoked by the generic command. Only the type of its result is checked
        // here.
        DialogObject.Result result = super.invoke(dialog, ci, ctx);
        // Rejects any result that is not a SimpleRecognitionDialog.Result, wrapping a
        // ClassCastException as the cause.
        if (result instanceof SimpleRecognitionDialog.Result == false)
            throw new CommandException("result", this, "dialog object invoke() returned an invalid result class: " + result.getClass().getName(), new ClassCastException(result.getClass().getName()));
        // Callers can then cast the result to SimpleRecognitionDialog.Result.
        return result;
    }
    public void run (SimpleRecognitionDialog dialog, CommandInterpretor ci, CommandContext ctx) throws Exception {
        // This must call super. An unqualified call would resolve to this same overload and
        // recurse.
        super.run(dialog, ci, ctx);
    }
    /**
     * Checks the dialog class before casting, so a wrong object raises a CommandException rather
     * than a bare ClassCastException.
     */
    public void run (DialogObject dialog, CommandInterpretor ci, CommandContext ctx) throws Exception {
        if (dialog instanceof SimpleRecognitionDialog == false)
            throw new CommandException("do", this, "invalid dialog object class: " + dialog.getClass().getName(), new ClassCastException(dialog.getClass().getName()));
        // The cast cannot fail after the check above.
        run((SimpleRecognitionDialog)dialog, ci, ctx);
    }
}
