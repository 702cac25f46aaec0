/*
 * Built-in comment command made from a parsed line; running it does nothing.
 */
package com.cisco.cmd;

/**
 * Core Comment.
 *
 */
class CoreCommentCommand extends CoreCommand {
   CoreCommentCommand(Command command) {
      super(command);
   }
   
   /**
    * Prefix plus the string parameter; a CommandException from the lookup is ignored so printing
    * still works.
    */
   String toString(CommandContext context) {
      StringBuffer buf = new StringBuffer();
      
      String s = null;
      
      toScriptLineString(buf);
      
      try {
	 s = getString("string", context);
      } catch (CommandException e) {
	 // ignore
      }
      if (s != null) {
	 buf.append(s);
      }
      
      return buf.toString();
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
   }
}
