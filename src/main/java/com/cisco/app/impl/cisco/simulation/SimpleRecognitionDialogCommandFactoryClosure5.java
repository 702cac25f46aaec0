/*
 * Command that sets the dialog's initial prompt prefix to whatever getPrompt returns for the
 * "prompt" key in the running command context.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;

class SimpleRecognitionDialogCommandFactoryClosure5 extends SimpleRecognitionDialogCommand {
	
	private final SimpleRecognitionDialogCommandFactory factory;

	/**
	 * Stores no prompt; each run performs its own lookup in the context it is given.
	 */
	SimpleRecognitionDialogCommandFactoryClosure5(SimpleRecognitionDialogCommandFactory factory, Command cause) throws CommandException {
		super(cause);
		this.factory = factory;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		// A null lookup result is handed to the setter as is.
		sd.setInitialPromptPrefix(getPrompt("prompt", ctx));
	}
}
