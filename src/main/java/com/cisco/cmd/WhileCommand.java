package com.cisco.cmd;

/**
 * While command: runs its block as long as the condition holds; the
 * condition is tested before each pass. Same parameters as <b>if</b>, plus an
 * optional label for break and continue.
 */
class WhileCommand extends IfCommand {
   private final String label;
   
   WhileCommand(Command command) throws CommandException {
      super(command);
      label = command.getString("label");
   }
   
   WhileCommand(Command command, int test) throws CommandException {
      super(command, test);
      label = command.getString("label");
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      // The condition is tested before every pass, so a condition that is false at the start runs
      // the block zero times.
      for (;;) {
	 boolean condition = this.evalCondition(context);
	 
	 interpretor.logStatus("Result == "+condition);
	 
	 if (!condition) {
	    break;
	 }
	 
	 try {
	    this.runSuper(interpretor, context);
	 }
	 catch (BreakException e) {
	    String l = e.getLabel();
	    // Same label rule as DoWhileCommand: other breaks go to an outer loop.
	    if (l == null?label == null:l.equals(label)) {
	       return;
	    }
	    throw e;
	 }
	 catch (ContinueException e) {
	    // A continue with this loop's label, or an unlabeled one in an unlabeled loop, skips to
	    // the next test; any other continue goes to an outer loop.
	    String l = e.getLabel();
	    if (!(l == null?label == null:l.equals(label))) {
	       throw e;
	    }
	 }
	 
	 // The loop line is logged again before the next pass.
	 this.preCommand(interpretor, context);
      }
   }
}
