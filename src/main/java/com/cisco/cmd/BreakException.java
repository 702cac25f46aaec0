package com.cisco.cmd;

/**
 * Break exception.
 *
 */
class BreakException extends BranchingException {
   /**
    * A break signal raised by BreakCommand, carrying its optional label.
    */
   public BreakException(BreakCommand command, String label) {
      // Passes the label on unchanged; null means an unlabelled break.
      super(command, label);
   }
}
