/*
 * Command that sets the barge-in flag of the simple recognition dialog it runs against to the
 * Boolean fixed when the command was built.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure21 extends SimpleRecognitionDialogCommand {
	
	private final Boolean state;

	private final SimpleRecognitionDialogCommandFactory factory;

	/**
	 * Passes the cause to the superclass and keeps the state for later; nothing touches a dialog
	 * until run is called.
	 */
	SimpleRecognitionDialogCommandFactoryClosure21(SimpleRecognitionDialogCommandFactory factory, Command cause, Boolean state) throws CommandException {
		super(cause);
		this.factory = factory;
		this.state = state;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		// Applies the stored value as it is, so every run of this command sets the same flag
		// value.
		sd.setBargeIn(state);
	}
}
