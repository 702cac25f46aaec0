package com.cisco.app.impl.cisco.simulation;

import com.cisco.channel.Group;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;

//--
//-- GroupCommentCommand
//--

/**
 * Group comment command.
 */
abstract class GroupCommentCommand extends CommentCommand
{

	////
	//// Constructors
	////

	/**
	 * Create a group comment command instance.
	 * @param command the command being interpreted.
	 * @throws CommandException if the group parameters cannot be obtained.
	 */
	public GroupCommentCommand(final Command command) throws CommandException
	{

		super();

		// The group must be named when parsing so the comment command can look it up later.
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
	 * Run this command.
	 * @param interpretor the interpretor running the command.
	 * @param context the context of the command.
	 * @throws Exception if a problem occurs running the command.
	 */
	public void run(final CommandInterpretor interpretor , final CommandContext context) throws Exception
	{

		// Obtain the group instance
		Group group = (Group) context.get(name);
		// Unset group variables fail at run time with a CommandException, not a ClassCastException
		// or NullPointerException later.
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
