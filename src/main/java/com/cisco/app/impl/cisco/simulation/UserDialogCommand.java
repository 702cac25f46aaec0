/*
 * Command base for user dialogs that narrows the generic dialog command to UserDialog. The generic
 * run rejects any other dialog class and hands UserDialog instances to the typed run, which
 * subclasses can override. invoke also rejects results from the superclass that are not UserDialog
 * results.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.UserDialog;

class UserDialogCommand extends DialogObjectCommand {
	public UserDialogCommand(Command cause) throws CommandException {
		super(cause);
	}

	protected DialogObject.Result invoke(DialogObject dialog, CommandInterpretor cmdInt, CommandContext ctx) throws Exception {
		// The superclass produces the result; this override only checks its class and returns the
		// same object.
		DialogObject.Result result = super.invoke(dialog, cmdInt, ctx);

		if (!(result instanceof UserDialog.Result)) {
			// A wrong result class becomes a CommandException with a ClassCastException naming
			// that class as its cause.
			throw new CommandException("result", this, "dialog object invoke() returned an invalid result class: " + result.getClass().getName(), new ClassCastException(result.getClass().getName()));
		}

		return result;
	}

	public void run(UserDialog ud, CommandInterpretor cmdInt, CommandContext ctx) throws Exception {
		// The super call goes to the superclass implementation directly, so it never dispatches
		// back into the override below.
		super.run(ud, cmdInt, ctx);
	}

	public void run(DialogObject dialog, CommandInterpretor cmdInt, CommandContext ctx) throws Exception {
		if (!(dialog instanceof UserDialog)) {
			// Non-user dialogs fail before any typed run is reached, and the cause records the
			// offending class.
			throw new CommandException("do", this, "invalid dialog object class: " + dialog.getClass().getName(), new ClassCastException(dialog.getClass().getName()));
		} else {
			run((UserDialog) dialog, cmdInt, ctx);
		}
	}
}
