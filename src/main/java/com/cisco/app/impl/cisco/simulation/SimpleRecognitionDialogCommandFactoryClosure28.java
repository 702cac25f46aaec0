/*
 * Command that reads the dialog's timeout and fails with a CommandException when it is not the
 * Number captured at construction.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure28 extends SimpleRecognitionDialogCommand {
	
	private final Number timeout;

	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure28(SimpleRecognitionDialogCommandFactory factory, Command cause, Number timeout) throws CommandException {
		super(cause);
		this.factory = factory;
		this.timeout = timeout;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		long l = sd.getTimeout();

		// The expected value is converted with longValue first, so an expected 2000.5 matches a
		// dialog timeout of 2000.
		if (l != timeout.longValue()) {
			// The message names only the actual timeout, for example "unexpected timeout: 3000".
			throw new CommandException("timeout", this, "unexpected timeout: " + l);
		}
	}
}
