/*
 * Command that checks the dialog's initial prompt prefix against the prompt getPrompt yields for
 * the "prompt" key and throws a CommandException when they differ.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.prompt.Playable;

class SimpleRecognitionDialogCommandFactoryClosure6 extends SimpleRecognitionDialogCommand {
	
	private final SimpleRecognitionDialogCommandFactory factory;

	SimpleRecognitionDialogCommandFactoryClosure6(SimpleRecognitionDialogCommandFactory factory, Command cause) throws CommandException {
		super(cause);
		this.factory = factory;
	}

	public void run(SimpleRecognitionDialog sd, CommandInterpretor cmdInt, CommandContext ctx)
			throws Exception {
		Playable p = getPrompt("prompt", ctx);
		Playable pp = sd.getInitialPromptPrefix();

		// The comparison is null-safe, so an expected null passes only when the dialog's prefix is
		// also null.
		if (p == null ? pp != null : !p.equals(pp)) {
			// The message reports the dialog's actual prefix; the expected prompt is not included.
			throw new CommandException("prompt", this, "unexpected initial prompt prefix: " + pp);
		}
	}
}
