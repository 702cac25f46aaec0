package com.cisco.cmd;

/**
 * Do all command.
 *
 * Command: <b>doall</b>
 * Parameters: None
 */
class DoAllCommand extends BlockCoreCommand
{
   /**
    * A block command; its body is collected by the parser and run by the block superclass.
    */
   DoAllCommand(Command command) throws CommandException {
      super(command);
   }
}
