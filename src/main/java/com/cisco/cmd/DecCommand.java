/*
 * Decrements the Integer stored under the variable name in the run-time context and stores the
 * result back as a new Integer.
 */
package com.cisco.cmd;

/**
 * Dec command.
 *
 */
class DecCommand extends CoreCommand {
   final String name;
   
   DecCommand(Command command, String name) {
      super(command);
      this.name = name;
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      Object current = context.get(name);
      // A missing variable is reported with a NullPointerException as the cause.
      if (current == null) {
	 throw new CommandException("var", this,
                                    "undefined integer variable: "+name,
                                    new NullPointerException("invalid null integer value"));
      }
      // Only Integer values qualify, so a Long or a String "5" is rejected with a
      // ClassCastException cause.
      if (!(current instanceof Integer)) {
	 throw new CommandException("var", this,
				    "invalid integer variable type: "+current.getClass().getName(),
				    new ClassCastException());
      }
      
      // For example, 5 becomes 4; Integer.MIN_VALUE wraps around to Integer.MAX_VALUE under Java
      // int arithmetic.
      context.put(name, new Integer(((Integer)current).intValue()-1));
   }
}
