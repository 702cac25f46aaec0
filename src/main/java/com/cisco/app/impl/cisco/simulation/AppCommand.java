/*
 * Base for plain commands that act on an application held in a command-context variable. The
 * constructor reads the variable name from the command's "app" entry, and run fetches that
 * variable, casts it to Application and passes it to the subclass's run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

abstract class AppCommand extends Command {

    private final String name;

    public AppCommand(Command command)
	throws CommandException
    {
	super();
	// A missing "app" variable fails when the command is built rather than when it runs.
	this.name = command.getVariableName("app");
	if (this.name == null) {
	    throw new CommandException("app", command, "missing application variable");
	}
    }

    public abstract void run(Application app, CommandInterpretor ip, CommandContext ctx)
	throws Exception;

    public void run(CommandInterpretor ip, CommandContext ctx)
	throws Exception
    {
        // Looked up on each run; a null value becomes a CommandException.
        Application app = (Application) ctx.get(this.name);
	if (app == null) {
	    throw new CommandException(this, "no current application app",
		new NullPointerException("invalid null application app"));
	}
        run(app, ip, ctx);
    }
}
