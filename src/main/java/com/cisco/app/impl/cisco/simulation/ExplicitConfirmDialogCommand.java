/*
 * Runs a dialog object script step only against an ExplicitConfirmDialog and requires its invoke
 * to produce a ConfirmDialog result. run(DialogObject) checks the dialog's class, casts it, and
 * passes it through the typed overload to the superclass run. invoke wraps the superclass invoke
 * and rejects a result of any other class.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ExplicitConfirmDialog;

/**
 * The class is derived from the DialogObjectCommand class which for this particular
 * object is used to test the class.
 */

class ExplicitConfirmDialogCommand extends DialogObjectCommand
	{
	/************************************************************************************/
	/*			Public Constructors												  	/
	/************************************************************************************/

	public ExplicitConfirmDialogCommand(Command command) throws CommandException
		{ super(command); }

	/************************************************************************************/
	/*			Member Functions													  	/
	/************************************************************************************/
	
	protected DialogObject.Result invoke(DialogObject dialog,
		CommandInterpretor interp,
		CommandContext context) throws Exception
		{
		// A result of another class fails with a ClassCastException cause naming that class.
		DialogObject.Result result = super.invoke(dialog, interp, context);
		if(!(result instanceof ConfirmDialog.Result))
			throw new CommandException("result", this,
				"dialog object invoke() returned an invalid result class: " + result.getClass().getName(),
				new ClassCastException(result.getClass().getName()));
		else
			return result;
		}

	/**
	 * super.run binds to DialogObjectCommand's own method rather than the override below, so the
	 * two overloads never call each other in a loop.
	 */
	public void run(ExplicitConfirmDialog dialog,
		CommandInterpretor interp,
		CommandContext context) throws Exception
		{ super.run(dialog, interp, context); }

	public void run(DialogObject dialog,
		CommandInterpretor interp,
		CommandContext context) throws Exception
		{
		// This check turns a wrong dialog type into a CommandException on 'do' instead of a bare
		// cast failure.
		if(!(dialog instanceof ExplicitConfirmDialog))
			throw new CommandException("do", this, "invalid dialog object class: " + dialog.getClass().getName(), new ClassCastException(dialog.getClass().getName()));
		else
			run((ExplicitConfirmDialog) dialog, interp, context);
		}
	}
