/*
 * A loop that runs the body before the first condition test and repeats while the condition is
 * true. Unlabelled break and continue, or ones whose label matches this loop, end or resume this
 * loop; others are rethrown to enclosing loops.
 */
package com.cisco.cmd;

/**
 * Do-while command.
 *
 */
class DoWhileCommand extends IfCommand {
   private final String label;
   
   DoWhileCommand(Command command) throws CommandException {
      super(command);
      label = command.getString("label");
   }
   
   DoWhileCommand(Command command, int test) throws CommandException {
      super(command, test);
      label = command.getString("label");
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      for (;;) {
	 
	 try {
	    // The body always runs at least once, before any condition is evaluated.
	    this.runSuper(interpretor, context);
	 }
	 catch (BreakException e) {
	    String l = e.getLabel();
	    // Labels match when both are null or are equal strings; a matching break ends the loop
	    // without a further condition test.
	    if (l == null?label == null:l.equals(label)) {
	          // done
	       return;
	    }
	    throw e;
	 }
	 catch (ContinueException e) {
	    String l = e.getLabel();
	    // A matching continue skips the rest of the body and goes on to the condition test.
	    if (!(l == null?label == null:l.equals(label))) {
	       throw e;
	    }
	       // continue
	 }
	 
	 boolean condition = this.evalCondition(context);
	 
	 interpretor.logStatus("Result == "+condition);
	 
	 if (!condition) {
	    /*
             * Done
             */
	    break;
	 }

	 // Called only after a true condition, before the body runs again; it is not called before the
	 // first pass.
	 this.preCommand(interpretor, context);
      }
   }
}
