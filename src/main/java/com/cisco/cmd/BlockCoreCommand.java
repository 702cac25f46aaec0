package com.cisco.cmd;

/**
 * Block command super class of the core commands.
 */
abstract class BlockCoreCommand extends BlockCommand {
   /**
    * Original command
    */
   protected final Command command;

   /**
    * Copies all the parse fields from the wrapped command so this one reports the same script,
    * line and parameters.
    */
   BlockCoreCommand(Command command) throws CommandException {
      super(command);
      this.command = command;

      // Copying these fields makes error positions and printed text match the wrapped script line.
      this.script = command.script;
      this.line = command.line;
      this.num = command.num;

      this.cmd = command.cmd;
      this.subcmd = command.subcmd;

      this.parms = command.parms;

      this.context = command.context;
   }
}
