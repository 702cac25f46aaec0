/*
 * Command that sets the dialog's maximum error count from a Number captured when the command was
 * built.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure25 extends SimpleRecognitionDialogCommand {
	
	/**
	 * Any Number subtype is accepted here; it is narrowed to an int only in run.
	 */
	private final Number n;

	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure25(SimpleRecognitionDialogCommandFactory factory, Command cause, Number n) throws CommandException {
		super(cause);
		this.factory = factory;
		this.n = n;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		// intValue narrows the value, so a Double 3.7 becomes 3, and a Long outside the int range
		// wraps around.
		sd.setMaxErrors(n.intValue());
	}
}
