package com.cisco.cmd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Exit command: ends the script run. Without an exception class the run ends
 * normally and the string is logged; with one, an instance of that class (made
 * with the string as its message when it has such a constructor) is thrown
 * and the run fails with it.
 *
 * Command: <b>exit</b>
 * Parameters: exception, string
 *
 * Where:
 *   exception	is the class name of a Throwable, or %var% naming a variable
 *		holding a class name, a Class or a Throwable
 *   string	is the exit message
 */
class ExitCommand extends CoreCommand
{
   private final String exception;
   private final String string;

   ExitCommand(Command command, String exception, String string) {
      super(command);
      this.exception = exception;
      this.string = string;
   }

   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      Object e = exception;
      String s = string;
      // variables are resolved when the command runs
      if (isVariableName("exception")) {
	 // The variable may hold a Throwable, a Class or a class name; each is handled below.
	 e = get("exception", context);
      }
      if (isVariableName("string")) {
	 s = getString("string", context);
      }

      // A null or empty exception ends the run normally; the message may be null.
      if (e == null || "".equals(e)) {
	 throw new ExitException(this, s);
      }

      Throwable t;
      if (e instanceof Throwable) {
	 // An existing Throwable is thrown as it is, and the string is ignored.
	 t = (Throwable)e;
      } else {
	 Class clazz;
	 try {
	    clazz = (e instanceof Class) ? (Class)e : Class.forName(e.toString());
	 } catch (ClassNotFoundException ee) {
	    throw new CommandException("exception", this, "invalid exception class: "+e, ee);
	 }
	 if (!Throwable.class.isAssignableFrom(clazz)) {
	    throw new CommandException("exception", this, "invalid exception class: "+clazz.getName());
	 }
	 try {
	    try {
	       // The (String) constructor is preferred; otherwise the no-argument constructor is used
	       // and the message is lost.
	       Constructor ctor = clazz.getConstructor(new Class[] { String.class });
	       t = (Throwable)ctor.newInstance(new Object[] { s });
	    } catch (NoSuchMethodException ee) {
	       t = (Throwable)clazz.newInstance();
	    }
	 } catch (InvocationTargetException ee) {
	    // The constructor's own failure is reported as the cause, not the reflection wrapper.
	    throw new CommandException("exception", this, "unable to create exception: "+clazz.getName(), ee.getTargetException());
	 } catch (Exception ee) {
	    // This covers abstract classes and constructors that are not accessible.
	    throw new CommandException("exception", this, "unable to create exception: "+clazz.getName(), ee);
	 }
      }

      // Errors leave runCommand unwrapped.
      if (t instanceof Error) {
	 throw (Error)t;
      }
      // runCommand rethrows command exceptions as they are and wraps other exceptions as "command
      // failure".
      if (t instanceof Exception) {
	 throw (Exception)t;
      }
      // A Throwable that is neither an Error nor an Exception is wrapped as the cause.
      throw new CommandException(this, "exit", t);
   }
}
