/*
 * Logs a dialog object for the 'dialogobject:comment' command. The constructor takes the variable
 * name from attribute 'do' and fails at once when it is absent. When run, the object is fetched
 * from the context under that name and its toString text goes to the interpreter's status log.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;
import com.cisco.dialog.DialogObject;

/**
 * This file contains the definition of the class 'DialogObjectCommentCommand'.
 * This class is derived from the base class CommentCommand as seen in
 * com.cisco.cmd.CommentCommand
 */

class DialogObjectCommentCommand extends CommentCommand
	{
	/**
	 * Holds the context variable name rather than the dialog object, so the lookup happens on each
	 * run.
	 */
	private final String name;

	/************************************************************************************/
	/*			Public Constructors												  	/
	/************************************************************************************/

	public DialogObjectCommentCommand(Command command) throws CommandException
		{
		name = command.getVariableName("do");
		if(name == null)
			throw new CommandException("do", command, "missing dialog object variable");
		}

	/************************************************************************************/
	/*			Public Member Functions 											  	/
	/************************************************************************************/

	public void run(DialogObject dialog,
		CommandInterpretor interp,
		CommandContext context) throws Exception
		{ interp.logStatus(dialog.toString()); }

	public void run(CommandInterpretor interp,
		CommandContext context) throws Exception
		{
		// A value of another type stored under this name makes the cast throw ClassCastException.
		// A missing value is reported as a CommandException that wraps a NullPointerException.
		DialogObject dialog = (DialogObject) context.get(name);
		if(dialog == null)
			throw new CommandException("do", this, "missing dialog object",
				new NullPointerException("invalid null dialog object"));
		else
			run(dialog, interp, context);
		}
	}
