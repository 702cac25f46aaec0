package com.cisco.cmd;

/**
 * Inc command.
 *
 */
class IncCommand extends CoreCommand {
   final String name;
   
   IncCommand(Command command, String name) {
      super(command);
      this.name = name;
   }
   
   /**
    * Adds one to an Integer variable; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
    */
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      // The variable must already hold an Integer, as for DecCommand.
      Object current = context.get(name);
      // A missing variable fails the command rather than starting from zero.
      if (current == null) {
	 throw new CommandException("var", this,
                                    "undefined integer variable: "+name,
                                    new NullPointerException("invalid null integer value"));
      }
      if (!(current instanceof Integer)) {
	 throw new CommandException("var", this,
				    "invalid integer variable type: "+current.getClass().getName(),
				    new ClassCastException());
      }
      
      context.put(name, new Integer(((Integer)current).intValue()+1));
   }
}
