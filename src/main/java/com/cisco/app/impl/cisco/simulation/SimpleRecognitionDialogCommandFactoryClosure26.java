/*
 * Command that reads the dialog's maximum error count and fails with a CommandException when it
 * differs from the Number captured at construction.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure26 extends SimpleRecognitionDialogCommand {
	
	private final Number n;

	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure26(SimpleRecognitionDialogCommandFactory factory, Command cause, Number n) throws CommandException {
		super(cause);
		this.factory = factory;
		this.n = n;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		int num = sd.getMaxErrors();

		// The expected value is narrowed with intValue before comparing, so an expected 2.9
		// matches a dialog holding 2.
		if (num != n.intValue()) {
			// Only the actual count appears in the message, for example "unexpected maximum number
			// of errors: 5".
			throw new CommandException("num", this, "unexpected maximum number of errors: " + num);
		}
	}
}
