/*
 * Command that sets the dialog's grammar to whatever getGrammar returns for the "grammar" key in
 * the running command context.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure30 extends SimpleRecognitionDialogCommand {
	
	private final SimpleRecognitionDialogCommandFactory factory;

	/**
	 * Holds no grammar; the lookup is done in run against the context given at that time.
	 */
	SimpleRecognitionDialogCommandFactoryClosure30(SimpleRecognitionDialogCommandFactory factory, Command cause) throws CommandException {
		super(cause);
		this.factory = factory;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		// A null from getGrammar is passed on to setGrammar unchanged.
		sd.setGrammar(getGrammar("grammar", ctx));
	}
}
