/*
 * Command that works on a dialog's result rather than the dialog itself. It requires a simple
 * recognition result, then either stores the result's tag in the command context under a given
 * name or, when no name is given, checks the tag against an expected value.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure29 extends DialogResultCommand {
	
	/**
	 * When non-null, it selects store mode and the expected tag is ignored.
	 */
	private final String name;

	private final String tag;

	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure29(SimpleRecognitionDialogCommandFactory factory, Command cause, String name, String tag) throws CommandException {
		super(cause);
		this.factory = factory;
		this.name = name;
		this.tag = tag;
	}

	public void run(DialogObject.Result dor, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		// Any other result class is rejected, with a ClassCastException naming that class attached
		// as the cause.
		if (!(dor instanceof SimpleRecognitionDialog.Result)) {
			throw new CommandException("result", this, "invalid simple recognition dialog result class: " + dor.getClass().getName(), new ClassCastException(dor.getClass().getName()));
		} else {
			SimpleRecognitionDialog.Result res = (SimpleRecognitionDialog.Result) dor;
			String t = res.getTag();

			// Storing happens even when the tag is null, so ctx gets a null entry under name.
			if (name != null) {
				ctx.put(name, t);
			} else {
				// The comparison is null-safe: a null tag with a null expected tag passes, while
				// tag "yes" against expected "no" throws "unexpected tag: yes".
				if (t == null ? tag != null : !t.equals(tag)) {
					throw new CommandException("tag", this, "unexpected tag: " + t);
				}
			}
		}
	}
}
