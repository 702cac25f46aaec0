/*
 * Logs a dialog object result for the 'dialogresult:comment' command. The constructor takes the
 * variable name from attribute 'result' and fails when it is absent. Each run fetches the result
 * from the context under that name and writes its toString text to the interpreter's status log.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;
import com.cisco.dialog.DialogObject;

/**
 * This file contains the definition of the class 'DialogResultCommentCommand'.
 **/


class DialogResultCommentCommand extends CommentCommand
	{
	private final String name;

	/************************************************************************************/
	/*			Public Constructors											  	/
	/************************************************************************************/

	public DialogResultCommentCommand(Command command) throws CommandException
		{
		name = command.getVariableName("result");
		if(name == null)
			throw new CommandException("result", command, "missing dialog object result variable");
		}

	/************************************************************************************/
	/*			Public Member Functions 											  /
	/************************************************************************************/

	public void run(DialogObject.Result result,
		CommandInterpretor interp,
		CommandContext context) throws Exception
		{ interp.logStatus(result.toString()); }

	public void run(CommandInterpretor interp,
		CommandContext context) throws Exception
		{
		// A missing result fails with a NullPointerException cause. A value of another type stored
		// under the name fails the cast with ClassCastException.
		DialogObject.Result result = (DialogObject.Result) context.get(name);
		if(result == null)
			throw new CommandException("result", this, "missing dialog object result",
				new NullPointerException("invalid null dialog object result"));
		else
			run(result, interp, context);
		}
	}
