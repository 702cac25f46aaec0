/*
 * Base for block commands that act on an application held in a command-context variable. The
 * constructor reads the variable name from the command's "app" entry, and run looks that variable
 * up, casts it to Application and passes it to the subclass's run. runSuper lets a subclass run
 * the block body through BlockCommand's run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.Application;
import com.cisco.cmd.BlockCommand;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

abstract class AppBlockCommand extends BlockCommand {

    /**
     * Fixed at construction; a missing "app" variable fails when the command is built, not when it
     * runs.
     */
    private final String name;

    public AppBlockCommand(Command command)
	throws CommandException
    {
	super(command);
	this.name = command.getVariableName("app");
	if (this.name == null) {
	    throw new CommandException("app", command, "missing application variable");
	}
    }

    public final void runSuper(CommandInterpretor ip, CommandContext ctx)
	throws Exception
    {
	super.run(ip, ctx);
    }

    public abstract void run(Application app, CommandInterpretor ip, CommandContext ctx)
	throws Exception;

    public void run(CommandInterpretor ip, CommandContext ctx)
	throws Exception
    {
        // Looked up on each run, so the command sees the application the variable holds at that
        // moment; a value of another type raises ClassCastException.
        Application app = (Application) ctx.get(this.name);
	if (app == null) {
	    throw new CommandException(this, "no current application app",
		new NullPointerException("invalid null application app"));
	}
        run(app, ip, ctx);
    }
}
