package com.cisco.cmd;

import java.util.Iterator;

/**
 * Switch command: runs the first enclosed command whose <code>case</code>
 * field equals the value of the variable, or else the first one with a
 * <code>default</code> field; the other enclosed commands are skipped. A break
 * (with no label, or the switch label) leaves the switch.
 *
 * Command: <b>switch</b>
 * Parameters: var, commands, label
 *
 * Example:
 * <pre>
 *    switch [var=x, commands=2]
 *       doall [case=1, commands=1]
 *          ...
 *       comment [default, string=other]
 * </pre>
 */
class SwitchCommand extends BlockCoreCommand
{
   private final String var;
   private final String label;

   SwitchCommand(Command command) throws CommandException {
      super(command);
      var = command.getVariableName("var");
      label = command.getString("label");
   }

   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      // String.valueOf gives "null" for an undefined variable, so a case field of null matches it.
      String value = String.valueOf(context.get(var));

      Command match = null;
      Command dflt = null;
      // The scan stops at the first matching case; only the first default seen is kept, and it is
      // used only when no case matches.
      for (Iterator i = commands.iterator(); i.hasNext() && match == null;) {
	 Command c = (Command)i.next();
	 if (c.containsKey("case")) {
	    if (value.equals(c.getString("case", context))) {
	       match = c;
	    }
	 } else if (dflt == null && c.containsKey("default")) {
	    dflt = c;
	 }
      }
      if (match == null) {
	 match = dflt;
      }

      interpretor.logStatus("Case == "+value+((match == null) ? " (no match)" : ""));

      if (match == null) {
	 return;
      }

      // Only the chosen command runs; the other enclosed commands are skipped.
      java.util.LinkedList cs = new java.util.LinkedList();
      cs.add(match);
      try {
	 interpretor.interpret(cs, context, true);
      }
      catch (BreakException e) {
	 // An unlabeled break leaves this switch only when the switch has no label either; any other
	 // break goes on to an enclosing command.
	 String l = e.getLabel();
	 if (!(l == null?label == null:l.equals(label))) {
	    throw e;
	 }
      }
   }
}
