/*
 * Command that sets the dialog's flush-buffered-digits flag to the Boolean fixed when the command
 * was built.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure23 extends SimpleRecognitionDialogCommand {
	
	private final Boolean state;

	private final SimpleRecognitionDialogCommandFactory factory;

	/**
	 * Passes the cause to the superclass and keeps the state; the dialog is only changed when run
	 * executes.
	 */
	SimpleRecognitionDialogCommandFactoryClosure23(SimpleRecognitionDialogCommandFactory factory, Command cause, Boolean state) throws CommandException {
		super(cause);
		this.factory = factory;
		this.state = state;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		// The same stored value is written on every run, whatever the dialog held before.
		sd.setFlushBufferedDigits(state);
	}
}
