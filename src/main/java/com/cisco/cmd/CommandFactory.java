package com.cisco.cmd;

/**
 * FileName/ClassName: CommandFactory.java
 *
 */

public interface CommandFactory
{
	/**
	 * Returns a command built from the given parsed command; failures are to be reported as
	 * CommandException.
	 */
	Command create (Command command)
		throws CommandException;
}

// end of file
