/*
 * Base for block commands that act on the current application task rather than on a context
 * variable. run fetches ApplicationTask.currentTask and passes it to the subclass's run. runSuper
 * lets a subclass run the block body through BlockCommand's run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationTask;
import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

abstract class AppTaskBlockCommand extends BlockCommand {

    public AppTaskBlockCommand(Command command)
	throws CommandException
    {
	super(command);
    }

    public final void runSuper(CommandInterpretor ip, CommandContext ctx)
	throws Exception
    {
	super.run(ip, ctx);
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
