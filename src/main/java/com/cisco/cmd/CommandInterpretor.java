/*
 * Runs a list of parsed commands in order while letting the running commands change what runs
 * next. interpret(context) drains the list copied from the parser through the three-argument
 * interpret, which puts each list on stack, removes commands one by one and hands each to
 * runCommand along with this interpretor, so a command can call push or skip on the list being
 * run. push wraps new commands in an InvokeCommand inserted at the front of that list. post and
 * getNextEvent form a wait/notify queue on events. indent and status_indent set the leading spaces
 * of logged lines.
 */
package com.cisco.cmd;

import com.cisco.text.ThrowableFormat;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * FileName/ClassName: CommandInterpretor.java
 * Description: base implementation class for interpreting commands.
 */


public class CommandInterpretor
{

	// constants
	private static final int INDENT_SIZE = 3;

	// attributes
	private final LinkedList commands = new LinkedList();

	/**
	 * Lists being interpreted, innermost first; push and skip only touch the first one.
	 */
	private final LinkedList stack = new LinkedList();
	private final LinkedList events = new LinkedList();

	/**
	 * Spaces before logged commands, raised by INDENT_SIZE for each nested interpret call made
	 * with indent true.
	 */
	private int indent = 0;
	/**
	 * Spaces before status lines, set per command to indent plus statusIndent() and restored once
	 * the command returns.
	 */
	private int status_indent = 0;

	// constructors
	protected CommandInterpretor () { throw new IllegalStateException("invalid constructor"); }
	/**
	 * The copied list is drained as it runs, so a second interpret(context) on the same instance
	 * finds nothing left to run.
	 */
	public CommandInterpretor (CommandParser parser)
	{
		commands.addAll(parser.commands);
	}

	// methods
	void interpret (LinkedList commands, CommandContext context)
		throws CommandException
	{
		try
		{
			interpret(commands, context, false);
		}
		catch (CommandException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other exception is wrapped with the original kept as its nested detail.
			throw new CommandException("interpretation error", e);
		}
	}

	void interpret (LinkedList commands, CommandContext context, boolean indent)
		throws Exception
	{
		Command c;
		Object o;
		int last;
		String script = null;
		try
		{
			// Putting the list on top of stack first lets push and skip, when called from
			// runCommand, act on this list.
			stack.addFirst(commands);
			if (indent) this.indent += INDENT_SIZE;
			while (! commands.isEmpty())
			{
				// The command is removed before it runs, so anything pushed during runCommand goes
				// ahead of the remaining commands, and skip drops the one after it.
				o = commands.removeFirst();
				last = status_indent;
				try
				{
					if (o instanceof Command)
					{
						c = (Command) o;
						status_indent = this.indent + c.statusIndent();
						script = c.script;
						c.runCommand(this, context);
					}
					else
					{
						// script is the previous command's script, or null when the bad element is
						// the first one.
						throw new CommandException(script, "invalid command to interpret: " + o);
					}
				}
				finally
				{
					status_indent = last;
				}
			}
		}
		finally
		{
			stack.removeFirst();
			// The check on indent > 0 keeps the indentation from going negative.
			if (indent && this.indent > 0)
				this.indent -= INDENT_SIZE;
		}
	}

	/**
	 * A null timeout waits with no limit; interrupts are swallowed and the wait goes on.
	 */
	Object getNextEvent (Number timeout)
	{
		if (timeout != null)
			return getNextEvent(timeout.longValue());
		synchronized (events)
		{
			while (events.isEmpty())
			{
				try { events.wait(); } catch (InterruptedException e) { }
			}
			return events.removeFirst();
		}
	}
	Object getNextEvent (long timeout)
	{
		synchronized (events)
		{
			// The deadline is fixed once and the remaining time is recomputed on each wakeup. With
			// timeout 500 and no posts, it returns null after about 500 ms; with 0 or less and an
			// empty queue, it returns null at once.
			long end = System.currentTimeMillis() + timeout;
			while (events.isEmpty())
			{
				timeout = end - System.currentTimeMillis();
				if (timeout <= 0) return null;
				try { events.wait(timeout); } catch (InterruptedException e) { }
			}
			return events.removeFirst();
		}
	}

	private void push (LinkedList commands)
	{
		// With no interpret running there is no current list, and the commands are dropped.
		if (! stack.isEmpty())
		{
			LinkedList current = (LinkedList) stack.getFirst();
			// The public push methods only call this with a non-empty list, so getFirst has an
			// element to return.
			Command command = (Command) commands.getFirst();
			Command c = new InvokeCommand(command, commands);
			c.line = "invoke [script=" + command.script + "]";
			c.num = 0; c.cmd = "invoke"; c.subcmd = null;
			c.parms = new HashMap(5);
			c.parms.put("script", command.script);
			// Index 0 makes the invoke run before every remaining command in the current list.
			current.add(0, c);
		}
	}

	// interface
	protected void preCommand (Command command, CommandContext context)
		throws Exception
	{
	}
	protected void postCommand (Command command, CommandContext context)
		throws Exception
	{
	}

	protected void log (String msg)
	{
		System.out.println(msg);
	}
	protected void log (String prefix, Throwable e)
	{
		log(prefix + ThrowableFormat.getStackTrace(e));
	}

	protected void logCommand (Command command, CommandContext context)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < indent; i++) buf.append(' ');
		buf.append(command.toString(context));
		log(buf.toString());
	}

	public void interpret (CommandContext context)
		throws CommandException
	{
		String msg;
		// Neither an ExitException nor a CommandException reaches the caller. The first logs its
		// label when that label is not null, and the second is logged as status.
		try { interpret(commands, context); }
		catch (ExitException e)
		{
			msg = e.getLabel();
			if (msg != null) logStatus(msg);
		}
		catch (CommandException e)
		{
			logStatus("Interpretation failure");
			logStatus(e);
		}
	}

	public void post (Object event)
	{
		// null events are ignored; notifyAll wakes every thread blocked in getNextEvent.
		if (event != null) synchronized (events)
		{
			logStatus("Event posted: " + event);
			events.addLast(event);
			events.notifyAll();
		}
	}

	public void skip ()
	{
		LinkedList current;
		LinkedList cs;
		Command c;
		Object o;
		if (! stack.isEmpty())
		{
			current = (LinkedList) stack.getFirst();
			if (! current.isEmpty())
			{
				// Removes the next element of the innermost list and logs a note about it. Nothing
				// happens when no list is running or the list is empty.
				o = current.removeFirst();
				if (o instanceof Command)
				{
					c = (Command) o;
					logStatus("Skipping next command...");
				}
				else if (o instanceof LinkedList)
				{
					cs = (LinkedList) o;
					if (! cs.isEmpty())
					{
						o = cs.getFirst();
						if (o instanceof Command)
							logStatus("Skipping next command...");
						else
							logStatus("Skipping next script...");
					}
				}
			}
		}
	}

	public void push (CommandParser parser)
	{
		if (! parser.commands.isEmpty())
			push(new LinkedList(parser.commands));
	}

	/**
	 * Elements that are not Command objects are dropped, and a result with no commands is not
	 * pushed.
	 */
	public void push (Collection commands)
	{
		Object o;
		LinkedList cs = new LinkedList();
		Iterator i = commands.iterator();
		while (i.hasNext())
		{
			o = i.next();
			if (o instanceof Command)
				cs.addLast(o);
		}
		if (! cs.isEmpty())
			push(cs);
	}

	public void push (Command command)
	{
		if (command != null)
		{
			LinkedList commands = new LinkedList();
			commands.addFirst(command);
			push(commands);
		}
	}

	public void logStatus (String msg)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < status_indent; i++) buf.append(' ');
		// Example: status_indent 3 and msg "x" log "   : >>> x <<<".
		log(buf.toString() + ": >>> " + msg + " <<<");
	}

	public void logStatus (Throwable e)
	{
		StringBuffer buf;
		if (e != null)
		{
			// First a one-line summary, then the full stack trace under the same indented prefix.
			logStatus(e.toString());
			buf = new StringBuffer();
			for (int i = 0; i < status_indent; i++)
				buf.append(' ');
			buf.append(": >>> ");
			log(buf.toString(), e);
		}
	}
}

// end of file
