package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.ConfirmDialog;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.ImplicitConfirmDialog;

/**
 * Implicit confirmation dialog command.
 */
class ImplicitConfirmDialogCommand extends DialogObjectCommand
{

	/**
	 * Create an implicit confirmation dialog command.
	 * @param command the command being interpreted.
	 * @throws CommandException if the dialog object cannot be created.
	 */
	public ImplicitConfirmDialogCommand(final Command command) throws CommandException
	{

		super(command);

	}

	/**
	 * Invoke this dialog.
	 * @param dialog the dialog to invoke.
	 * @param interpretor the command interpretor.
	 * @param context the context of the command.
	 * @return the dialog's return value.
	 * @throws Exception if a problem occurs invoking the dialog.
	 */
	protected DialogObject.Result invoke(final DialogObject dialog , final CommandInterpretor interpretor , final CommandContext context) throws Exception
	{

		// Any result not a ConfirmDialog.Result is rejected, so callers can rely on that class.
		DialogObject.Result result = super.invoke(dialog , interpretor , context);
		if(!(result instanceof ConfirmDialog.Result))
		{
			throw new CommandException("result" , this , "dialog object invoke() returned an invalid result class: " + result.getClass().getName() , new ClassCastException(result.getClass().getName()));
		}

		return result;

	}

	/**
	 * Run the dialog.
	 * @param dialog the dialog to run.
	 * @param interpretor the interpretor running the dialog.
	 * @param context the context of the dialog.
	 * @throws Exception if a problem occurs running the dialog.
	 */
	public void run(final ImplicitConfirmDialog dialog , final CommandInterpretor interpretor , final CommandContext context) throws Exception
	{

		super.run(dialog , interpretor , context);

	}

	/**
	 * Run the dialog.
	 * @param dialog the dialog object to run.
	 * @param interpretor the interpretor running the dialog.
	 * @param context the context of the dialog.
	 * @throws Exception if a problem occurs running the dialog.
	 */
	public void run(final DialogObject dialog , final CommandInterpretor interpretor , final CommandContext context) throws Exception
	{

		// The generic entry point narrows to ImplicitConfirmDialog and turns other classes into a
		// CommandException instead of a ClassCastException.
		if(!(dialog instanceof ImplicitConfirmDialog))
		{
			throw new CommandException("do" , this , "invalid dialog object class: " + dialog.getClass().getName() , new ClassCastException(dialog.getClass().getName()));
		}

		run((ImplicitConfirmDialog) dialog , interpretor , context);

	}

} // ImplicitConfirmDialogCommand
