package com.cisco.cmd;

/**
 * Unexpected event exception: the event received does not match what the
 * command expects.
 */
public class UnexpectedEventException extends CommandException {
   private final Object expected;

   public UnexpectedEventException(Object expected, Command command, String msg) {
      // The expected value is appended to the message: "bad event" with expected 3 reads "bad
      // event; expected: 3".
      super(command, msg+"; expected: "+expected);
      this.expected = expected;
   }

   /**
    * Returns the expected value.
    */
   public Object getExpected() {
      return expected;
   }
}
