package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Group;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

//--
//-- GroupCommand
//--

/**
 * Group command.
 */
abstract class GroupCommand extends Command
{

	////
	//// Constructors
	////

	/**
	 * Create a group command instance.
	 * @param command the command being interpreted.
	 * @throws CommandException if the group parameters cannot be obtained.
	 */
	public GroupCommand(final Command command) throws CommandException
	{

		super();

		// Same parse-time check as the block form, so each group subcommand rejects a missing
		// group attribute early.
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
	 * Run this command.
	 * @param group the Group.
	 * @param interpretor the interpretor running the command.
	 * @param context the context of the command.
	 * @throws Exception if a problem occurs running the command.
	 */
	public abstract void run(Group group , CommandInterpretor interpretor , CommandContext context) throws Exception;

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
		// Lookup happens on each run, so a group placed by an earlier getGroup is seen.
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
