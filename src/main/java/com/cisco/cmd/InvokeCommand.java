package com.cisco.cmd;

import java.util.LinkedList;

/**
 * Invoke command: runs the commands of another script, with the same context.
 *
 * Command: <b>invoke</b>
 * Parameters: script
 *
 * A script named by a %var% value is read when the command runs, through the
 * parser that read the invoking script; otherwise it is read with the
 * invoking script.
 */
class InvokeCommand extends CoreCommand
{
   /**
    * Exactly one of commands and parser is set, depending on the constructor used.
    */
   private final LinkedList commands;
   private final CommandParser parser;

   InvokeCommand(Command command, LinkedList commands) {
      super(command);
      this.commands = commands;
      this.parser = null;
   }

   InvokeCommand(Command command, CommandParser parser) {
      super(command);
      this.commands = null;
      this.parser = parser;
   }

   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      LinkedList cs;
      if (commands != null) {
	 // The interpretor consumes the list it runs, so each run gets a copy.
	 cs = new LinkedList(commands);
      } else {
	 // The script name is read on every run, so a changed variable value invokes a different
	 // script.
	 String s = getString("script", context);
	 if (s == null) {
	    throw new CommandException("script", this, "missing invoke script",
				       new NullPointerException("invalid null script"));
	 }
	 cs = parser.readScript(s);
      }
      // The invoked commands share this context, so the variables they set remain visible after
      // the invoke.
      interpretor.interpret(cs, context, true);
   }
}
