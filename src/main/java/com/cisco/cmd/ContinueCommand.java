/*
 * Built for a continue line; running it throws a ContinueException carrying the optional label,
 * which an enclosing loop catches.
 */
package com.cisco.cmd;

/**
 * Continue command.
 *
 */
class ContinueCommand extends CoreCommand {
   private final String label;
   
   ContinueCommand(Command command) {
      super(command);
      // The label is read once, when the script is parsed.
      label = command.getString("label");
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      throw new ContinueException(this, label);
   }
}
