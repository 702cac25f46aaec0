/*
 * Signals a continue, carrying the command and label to the loop that catches it.
 */
package com.cisco.cmd;

/**
 * Continue exception.
 *
 */
class ContinueException extends BranchingException {
   public ContinueException(ContinueCommand command, String label) {
      super(command, label);
   }
}
