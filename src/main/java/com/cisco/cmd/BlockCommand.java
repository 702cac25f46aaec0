package com.cisco.cmd;

import java.util.LinkedList;

/**
 * Block command: a command enclosing the commands that follow it in the
 * script. The block line gives the number of enclosed commands in its
 * <code>commands</code> field; an enclosed block counts as one command and
 * holds its own commands, e.g.:
 * <pre>
 *    doall [commands=2]
 *       set integer [var=i, value=1]
 *       while [var=i, test=less, value=3, commands=1]
 *          inc integer [var=i]
 * </pre>
 * Keyword definitions inside a block are not counted.
 */
public abstract class BlockCommand extends Command
{
   /**
    * Enclosed commands, in script order.
    */
   final LinkedList commands = new LinkedList();

   /**
    * Number of commands the block encloses.
    */
   private final int size;

   protected BlockCommand(Command command) throws CommandException {
      super();
      // The count is read when the block is parsed, so a %name% value resolves against the context
      // the block line was parsed with.
      Integer n = command.getInt("commands");
      if (n == null) {
	 throw new CommandException("commands", command, "missing number of block commands");
      }
      // A count of zero or less would leave the block complete before it received any command, so
      // it is rejected here.
      if (n.intValue() < 1) {
	 throw new CommandException("commands", command, "invalid number of block commands: "+n);
      }
      size = n.intValue();
   }

   /**
    * Adds the next command of the script to the block; returns true once the
    * block holds all its commands.
    */
   boolean addLast(Command command) {
      // Lines that yield NULL, such as keyword definitions, are neither stored nor counted, but
      // the block still reports whether it is full.
      if (command != NULL) {
	 commands.addLast(command);
      }
      // True once the count is reached; the caller stops feeding lines at that point.
      return commands.size() >= size;
   }

   /**
    * Runs the enclosed commands.
    */
   public void run(CommandInterpretor interpretor,
		   CommandContext context)
      throws Exception
   {
      runBlock(interpretor, context);
   }

   /**
    * Runs the enclosed commands; for subclasses whose run first checks a
    * condition.
    */
   public void runSuper(CommandInterpretor interpretor,
			CommandContext context)
      throws Exception
   {
      runBlock(interpretor, context);
   }

   private void runBlock(CommandInterpretor interpretor,
			 CommandContext context)
      throws Exception
   {
      // The interpretor consumes the list it runs, so each run gets a copy.
      interpretor.interpret(new LinkedList(commands), context, true);
   }
}
