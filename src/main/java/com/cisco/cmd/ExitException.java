package com.cisco.cmd;

/**
 * Exit exception: ends the script run normally; the label is the exit message.
 *
 */
class ExitException extends BranchingException {
   /**
    * Thrown by the exit command; the message is passed on as the label.
    */
   public ExitException(ExitCommand command, String msg) {
      super(command, msg);
   }
}
