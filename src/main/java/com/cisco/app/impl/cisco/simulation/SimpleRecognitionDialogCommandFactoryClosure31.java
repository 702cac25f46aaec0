/*
 * Command that compares the grammar getGrammar yields for the "grammar" key with the dialog's
 * current grammar and fails with a CommandException when they differ.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.grammar.Recognizable;

class SimpleRecognitionDialogCommandFactoryClosure31 extends SimpleRecognitionDialogCommand {
	
	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure31(SimpleRecognitionDialogCommandFactory factory, Command cause) throws CommandException {
		super(cause);
		this.factory = factory;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		Recognizable r = getGrammar("grammar", ctx);
		Recognizable rr = sd.getGrammar();

		// Null-safe equality: both null passes, one null fails, otherwise Recognizable.equals
		// decides.
		if (r == null ? rr != null : !r.equals(rr)) {
			// The message shows the dialog's grammar, not the expected one.
			throw new CommandException("grammar", this, "unexpected grammar: " + rr);
		}
	}
}
