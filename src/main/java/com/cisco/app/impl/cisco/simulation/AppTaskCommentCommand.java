/*
 * Base for comment commands that act on the current application task: run fetches
 * ApplicationTask.currentTask and passes it to the subclass's run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationTask;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommentCommand;

abstract class AppTaskCommentCommand extends CommentCommand {

    public AppTaskCommentCommand(Command command)
	throws CommandException
    {
	super();
    }

    public abstract void run(ApplicationTask task, CommandInterpretor ip, CommandContext ctx)
	throws Exception;

    public void run(CommandInterpretor ip, CommandContext ctx)
	throws Exception
    {
        // Fetched on each run; with no current task the command fails with a CommandException.
        ApplicationTask task = ApplicationTask.currentTask();
	if (task == null) {
	    throw new CommandException(this, "no current application task",
		new NullPointerException("invalid null application task"));
	}

        run(task, ip, ctx);
    }
}
