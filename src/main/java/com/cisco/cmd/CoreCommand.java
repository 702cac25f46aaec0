/*
 * Base for built-in commands, built from the placeholder Command of a parsed line.
 */
package com.cisco.cmd;

/**
 * Command super class
 */
abstract class CoreCommand extends Command {
   /**
    * Original command
    */
   protected final Command command;
   
   CoreCommand(Command command) {
      super();
      // All line details and the shared parameter map are copied by reference from the
      // placeholder.
      this.command = command;
      
      this.script = command.script;
      this.line = command.line;
      this.num = command.num;
      
      this.cmd = command.cmd;
      this.subcmd = command.subcmd;
      
      this.parms = command.parms;
      
      this.context = command.context;
   }
}
