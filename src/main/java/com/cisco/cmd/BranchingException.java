package com.cisco.cmd;

/**
 * Branching exception: raised by a command to leave the commands that follow
 * it, up to the command that handles the branch (a loop for break and
 * continue, the interpretor for exit).
 */
public class BranchingException extends CommandException {
   private final String label;

   public BranchingException(Command command, String label) {
      // A null label means an unlabelled branch; the message names a label only when one is given.
      super(command, (label == null) ? "branching" : "branching to label: "+label);
      this.label = label;
   }

   /**
    * Returns the label, or null.
    */
   public String getLabel() {
      return label;
   }
}
