/*
 * Command that checks the dialog's initial prompt postfix against the prompt getPrompt yields for
 * the "prompt" key and throws a CommandException when they differ.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.prompt.Playable;

class SimpleRecognitionDialogCommandFactoryClosure8 extends SimpleRecognitionDialogCommand {
	
	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure8(SimpleRecognitionDialogCommandFactory factory, Command cause) throws CommandException {
		super(cause);
		this.factory = factory;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		Playable p = getPrompt("prompt", ctx);
		Playable pp = sd.getInitialPromptPostfix();

		// Null-safe equality: both null passes, a single null fails, otherwise the expected
		// prompt's equals decides.
		if (p == null ? pp != null : !p.equals(pp)) {
			// The actual postfix is printed, so a dialog with none set reports "unexpected initial
			// prompt postfix: null".
			throw new CommandException("prompt", this, "unexpected initial prompt postfix: " + pp);
		}
	}
}
