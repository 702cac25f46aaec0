/*
 * Command that compares the prompt getPrompt yields for the "prompt" key with the dialog's initial
 * prompt and fails with a CommandException on a mismatch.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.prompt.Playable;

class SimpleRecognitionDialogCommandFactoryClosure4 extends SimpleRecognitionDialogCommand {
	
	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure4(SimpleRecognitionDialogCommandFactory factory, Command cause) throws CommandException {
		super(cause);
		this.factory = factory;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		Playable p = getPrompt("prompt", ctx);
		Playable pp = sd.getInitialPrompt();

		// Both null counts as a match; if only one is null it fails; otherwise the expected
		// prompt's equals decides.
		if (p == null ? pp != null : !p.equals(pp)) {
			// Only the dialog's actual initial prompt is printed, which may be "null".
			throw new CommandException("prompt", this, "unexpected initial prompt: " + pp);
		}
	}
}
