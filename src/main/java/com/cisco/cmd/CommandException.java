/*
 * Carries a script error message together with where it happened: a parameter, a command and
 * subcommand, a script name, a line number, the source line and an optional nested throwable.
 * Every constructor funnels into the eight-argument one. That constructor appends a tab-indented
 * location suffix, built by suffix, to the message given to Exception, and keeps each part in a
 * public field. getMessage and the printStackTrace overrides then add the nested throwable's text
 * or trace after this exception's own.
 */
package com.cisco.cmd;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * FileName/ClassName: CommandException.java
 *
 */

public class CommandException extends Exception
{
	// attributes
	public String script;
	public String line;
	/**
	 * Script line number; -1 means unknown and leaves the "at line" entry out of the message.
	 */
	public int num;
	public String cmd;
	public String subcmd;
	public String parm;
	/**
	 * Nested throwable, kept here instead of being passed to Exception as a cause, so getMessage
	 * and printStackTrace append it themselves.
	 */
	public Throwable detail;

	// static methods
	private static String suffix (String parm, String cmd, String subcmd, String script, String line, int num)
	{
		// Example: parm "x", cmd "set", subcmd null, script "a.scr", line null and num 3 give
		// "\n\tfor parameter: x\n\tof command: set\n\tin script: a.scr\n\tat line: 3". All nulls
		// with num -1 give an empty string.
		StringBuffer buf = new StringBuffer();
		boolean started = false;

		// "for parm"
		if (parm != null)
		{
			buf.append("\n\t").append("for parameter: ").append(parm);
			started = true;
		}

		// "for/of command"
		if (cmd != null)
		{
			// started makes the wording "of command" when a parameter entry came first, and "for
			// command" otherwise.
			if (started) buf.append("\n\t").append("of command: ");
			else { buf.append("\n\t").append("for command: "); started = true; }
			buf.append(cmd);
			if (subcmd != null) buf.append(" ").append(subcmd);
		}

		// "in script"
		if (script != null)
			buf.append("\n\t").append("in script: ").append(script);

		// "at line"
		if (num >= 0)
			buf.append("\n\t").append("at line: ").append(num);

		// "line:"
		if (line != null)
			buf.append("\n\t").append("line: ").append(line);

		return buf.toString();
	}

	// constructors
	public CommandException ()
	{
		// -1 is the "no line number" value that suffix skips.
		this((String)null, (String)null, (String)null, (String)null, (String)null, -1, (String)null, (Throwable)null);
	}
	public CommandException (String msg)
	{
		this((String)null, (String)null, (String)null, (String)null, (String)null, -1, msg, (Throwable)null);
	}
	public CommandException (String msg, Throwable e)
	{
		this((String)null, (String)null, (String)null, (String)null, (String)null, -1, msg, e);
	}
	public CommandException (String script, String msg)
	{
		this((String)null, (String)null, (String)null, script, (String)null, -1, msg, (Throwable)null);
	}
	public CommandException (String script, String msg, Throwable e)
	{
		this((String)null, (String)null, (String)null, script, (String)null, -1, msg, e);
	}
	public CommandException (String script, int num, String msg)
	{
		this((String)null, (String)null, (String)null, script, (String)null, num, msg, (Throwable)null);
	}
	public CommandException (String script, int num, String msg, Throwable e)
	{
		this((String)null, (String)null, (String)null, script, (String)null, num, msg, e);
	}
	public CommandException (String script, String line, int num, String msg)
	{
		this((String)null, (String)null, (String)null, script, line, num, msg, (Throwable)null);
	}
	public CommandException (String script, String line, int num, String msg, Throwable e)
	{
		this((String)null, (String)null, (String)null, script, line, num, msg, e);
	}
	public CommandException (String cmd, String subcmd, String script, String line, int num, String msg)
	{
		this((String)null, cmd, subcmd, script, line, num, msg, (Throwable)null);
	}
	public CommandException (String cmd, String subcmd, String script, String line, int num, String msg, Throwable e)
	{
		this((String)null, cmd, subcmd, script, line, num, msg, e);
	}
	public CommandException (String parm, String cmd, String subcmd, String script, String line, int num, String msg)
	{
		this(parm, cmd, subcmd, script, line, num, msg, (Throwable)null);
	}
	public CommandException (String parm, String cmd, String subcmd, String script, String line, int num, String msg, Throwable e)
	{
		// msg is joined with the + operator, so a null msg shows as the text "null" ahead of the
		// suffix.
		super(msg + suffix(parm, cmd, subcmd, script, line, num));
		this.script = script;
		this.line = line;
		this.num = num;
		this.cmd = cmd;
		this.subcmd = subcmd;
		this.parm = parm;
		this.detail = e;
	}
	public CommandException (Command command, String msg)
	{
		this(command, msg, (Throwable)null);
	}
	public CommandException (Command command, String msg, Throwable e)
	{
		// command must not be null; its cmd, subcmd, script, line and num supply the location.
		this((String)null, command.cmd, command.subcmd, command.script, command.line, command.num, msg, e);
	}
	public CommandException (String parm, Command command, String msg)
	{
		this(parm, command, msg, (Throwable)null);
	}
	public CommandException (String parm, Command command, String msg, Throwable e)
	{
		this(parm, command.cmd, command.subcmd, command.script, command.line, command.num, msg, e);
	}

	// methods
	public String getMessage ()
	{
		// The nested throwable's toString follows the message, which already ends with the
		// location suffix.
		if (detail == null)
			return super.getMessage();
		else
			return super.getMessage() + "; nested exception is: \n\t" + detail.toString();
	}

	public void printStackTrace ()
	{
		printStackTrace(System.err);
	}

	public void printStackTrace (PrintStream ps)
	{
		// Locking ps keeps this trace and the nested trace together for other threads that also
		// lock the same stream; Throwable's own trace header already uses getMessage, so the
		// nested text appears there as well.
		synchronized (ps)
		{
			super.printStackTrace(ps);
			if (detail != null)
			{
				ps.print("\n\tnested stack trace is: \n\t");
				detail.printStackTrace(ps);
			}
		}
	}

	public void printStackTrace (PrintWriter pw)
	{
		synchronized (pw)
		{
			super.printStackTrace(pw);
			if (detail != null)
			{
				pw.print("\n\tnested stack trace is: \n\t");
				detail.printStackTrace(pw);
			}
		}
	}
}
