/*
 * CommandException subtype for timeouts, with no state of its own. Each constructor passes its
 * arguments unchanged to the matching CommandException constructor, so a message, cause, script
 * name, line number, source line, command and sub-command, or a Command can be attached in the
 * same combinations as the base class.
 */
package com.cisco.cmd;

/**
 * Command timeout exception.
 */
public class CommandTimeoutException extends CommandException {
   /**
    * Relies on CommandException having a no-argument constructor, which is called implicitly.
    */
   public CommandTimeoutException() {
   }
   
   public CommandTimeoutException(String msg) {
      super(msg);
   }
   
   public CommandTimeoutException(String msg, Throwable e) {
      super(msg, e);
   }
   
   public CommandTimeoutException(String script, String msg) {
      super(script, msg);
   }
   
   public CommandTimeoutException(String script, String msg, Throwable e) {
      super(script, msg, e);
   }
   
   public CommandTimeoutException(String script, int num, String msg) {
      super(script, num, msg);
   }
   
   public CommandTimeoutException(String script, int num, String msg, Throwable e) {
      super(script, num, msg, e);
   }
   
   public CommandTimeoutException(String script, String line, int num, String msg) {
      super(script, line, num, msg);
   }
   
   public CommandTimeoutException(String script, String line, int num, String msg, Throwable e) {
      super(script, line, num, msg, e);
   }
   
   public CommandTimeoutException(String cmd,
			   String subcmd,
			   String script, String line, int num,
			   String msg)
   {
      super(cmd, subcmd, script, line, num, msg);
   }
   
   public CommandTimeoutException(String cmd,
			   String subcmd,
			   String script, String line, int num,
			   String msg, Throwable e)
   {
      super(cmd, subcmd, script, line, num, msg, e);
   }
   
   /**
    * Takes its location and parameter details from an existing Command rather than from separate
    * arguments.
    */
   public CommandTimeoutException(Command command, String msg) {
      super(command, msg);
   }
   
   public CommandTimeoutException(Command command, String msg, Throwable e) {
      super(command, msg, e);
   }
}
