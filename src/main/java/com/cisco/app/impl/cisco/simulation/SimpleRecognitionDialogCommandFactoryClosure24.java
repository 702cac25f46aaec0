/*
 * Command that reads the dialog's flush-buffered-digits flag and fails with a CommandException
 * when it is not the Boolean captured at construction.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure24 extends SimpleRecognitionDialogCommand {
	
	private final Boolean state;

	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure24(SimpleRecognitionDialogCommandFactory factory, Command cause, Boolean state) throws CommandException {
		super(cause);
		this.factory = factory;
		this.state = state;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		boolean b = sd.getFlushBufferedDigits();

		// The expected value is unboxed, so a null state ends in a NullPointerException instead of
		// a CommandException.
		if (b != state.booleanValue()) {
			// The message carries the actual flag only; for example, expecting false against true
			// reports "unexpected flush buffered digits state: true".
			throw new CommandException("state", this, "unexpected flush buffered digits state: " + b);
		}
	}
}
