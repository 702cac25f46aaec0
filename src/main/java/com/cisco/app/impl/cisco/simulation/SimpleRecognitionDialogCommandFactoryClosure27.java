/*
 * Command that sets the dialog's timeout from a Number captured when the command was built.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure27 extends SimpleRecognitionDialogCommand {
	
	/**
	 * Kept as a Number so scripts can supply any numeric type; run converts it to long.
	 */
	private final Number timeout;

	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure27(SimpleRecognitionDialogCommandFactory factory, Command cause, Number timeout) throws CommandException {
		super(cause);
		this.factory = factory;
		this.timeout = timeout;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		// longValue drops any fraction, so 1500.9 is set as 1500; the unit is whatever setTimeout
		// expects.
		sd.setTimeout(timeout.longValue());
	}
}
