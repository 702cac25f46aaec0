package com.cisco.cmd;

/**
 * Break command.
 *
 */
class BreakCommand extends CoreCommand {
   private final String label;
   
   BreakCommand(Command command) {
      super(command);
      // Read at parse time; when absent it is null, giving an unlabelled break.
      label = command.getString("label");
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      throw new BreakException(this, label);
   }
}
