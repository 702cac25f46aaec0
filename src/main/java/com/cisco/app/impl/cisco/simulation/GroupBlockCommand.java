package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Group;
import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

//--
//-- GroupBlockCommand
//--

/**
 * Group block command.
 */
abstract class GroupBlockCommand extends BlockCommand
{

	////
	//// Constructors
	////

	/**
	 * Create a group block command instance.
	 * @param command the command being interpreted.
	 * @throws CommandException if the group parameters cannot be obtained.
	 */
	public GroupBlockCommand(final Command command) throws CommandException
	{

		// The block body is handed to the superclass here and run only through runSuper.
		super(command);

		// The group variable is required at parse time so a malformed script fails before it runs.
		name = command.getVariableName("group");
		if(name == null)
		{
			throw new CommandException("group" , command , "missing group variable");
		}

	}

	////
	//// Public Methods
	////

	/**
	 * Run this command if its condition is true.
	 * @param group the Group.
	 * @param interpretor the interpretor running the command.
	 * @param context the context of the command.
	 * @throws Exception if a problem occurs running the command.
	 */
	public abstract void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception;

	/**
	 * Run the superclass command run method.
	 * @param interpretor the interpretor running the command.
	 * @param context the context of the command.
	 * @throws Exception if a problem occurs running the command.
	 */
	public final void runSuper(final CommandInterpretor interpretor , final CommandContext context) throws Exception
	{

		// Actually run the command
		super.run(interpretor , context);

	}

	////
	//// Implemented Methods
	////

	/**
	 * Run the group command.
	 * @param interpretor the interpretor running the command.
	 * @param context the context of the Command.
	 * @throws Exception if a problem occurs running the command.
	 */
	public void run(final CommandInterpretor interpretor , final CommandContext context) throws Exception
	{

		// Obtain the group instance
		Group group = (Group) context.get(name);
		// The variable may be unset or hold null when the command runs, which the constructor
		// cannot check.
		if(group == null)
		{
			throw new CommandException("group" , this , "missing group" , new NullPointerException("invalid null group"));
		}

		// Run this command
		run(group , interpretor , context);

	}

	////
	//// Private Data Members
	////

	private final String name;

}
