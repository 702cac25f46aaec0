/*
 * Command that reads the dialog's barge-in flag and fails with a CommandException when it differs
 * from the Boolean captured at construction, so a script can assert the current setting.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure22 extends SimpleRecognitionDialogCommand {
	
	private final Boolean state;

	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure22(SimpleRecognitionDialogCommandFactory factory, Command cause, Boolean state) throws CommandException {
		super(cause);
		this.factory = factory;
		this.state = state;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		boolean b = sd.getBargeIn();

		// The expected value is unboxed here, so a null state gives a NullPointerException rather
		// than a CommandException.
		if (b != state.booleanValue()) {
			// Only the actual value goes into the message; for example, expecting true against a
			// dialog holding false reports "unexpected barge in state: false".
			throw new CommandException("state", this, "unexpected barge in state: " + b);
		}
	}
}
