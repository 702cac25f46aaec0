/*
 * Builds runnable commands for 'dialogobject:' and 'dialogresult:' scripts from a parsed Command.
 * It picks the implementation by sub-command name and returns null for any name it does not know.
 * Attributes such as 'state' or 'class' are read and checked once, while the command is built, so
 * a bad script fails at parse time. The returned anonymous commands keep those values and compare
 * them with the live dialog object or result when they run. The static helpers getDigits,
 * findProperty and getPropertyValue turn attribute text into telephone key strings, property
 * indexes and typed property values for the dialog object commands in this package.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandFactory;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.UserDialog;

/**
 * This class generates the command objects for the 'dialogobject:' and
 * 'dialogresult:' top level commands. It implements the interface
 * com.cisco.cmd.CommandFactory.
 */

public class DialogObjectCommandFactory implements CommandFactory 
	{
	/**
	 * Reads digits without a context and drops repeated keys.
	 */
	protected final static String 
		getDigits(Command command, 
		String cmd, 
		int length,
		String name) 
		throws CommandException
		{ return getDigits(command, null, cmd, length, name); }
		
	/**
	 * Reads digits without a context and lets the caller choose whether repeated keys are kept.
	 */
	protected final static String 
		getDigits(Command command, 
		String cmd, 
		int length,
		String name,
		boolean duplicates) 
		throws CommandException
		{ return getDigits(command, null, cmd, length, name, duplicates); }
		
	/**
	 * Reads digits through the given context and drops repeated keys.
	 */
	protected final static String
		getDigits(Command command, 
		CommandContext context, 
		String cmd, 
		int length,
		String name) 
		throws CommandException
		{ return getDigits(command, context, cmd, length, name, false); }
		
	/**
	 * Parses attribute cmd as a string of telephone keys, and any failure message names the value
	 * as name. The words "null" and "NO_KEY" are matched exactly, before any upper-casing: "null"
	 * gives null and "NO_KEY" gives an empty string.
	 */
	protected final static String
		getDigits(Command command, 
		CommandContext context, 
		String cmd, 
		int length,
		String name,
		boolean duplicates) 
		throws CommandException
		{
		// A null context reads the raw attribute; otherwise the context resolves it.
		String ds = context != null ? command.getString(cmd, context) : command.getString(cmd);
		// Order matters: the special words and the empty value are tested before the length limit.
		// So with length 1, "NO_KEY" is still accepted and yields an empty string.
		if(ds == null)
			throw new CommandException(cmd, command, "missing " + name);
		else if(ds.equals("null"))
			return null;
		else if(ds.equals(""))
			return ds;
		else if(ds.equals("NO_KEY"))
			return "";
		else if(length > 0 && ds.length() > length)
			throw new CommandException(cmd, command, "invalid " + name + ": " + ds);
		else
			{
			// Upper-casing lets lower-case a to d pass as keys A to D. The length limit above
			// applies to the raw text, before any repeated keys are dropped.
			String dds = ds.toUpperCase();
			StringBuffer bds = new StringBuffer();
			// Example: "12a2" becomes "12A2" and yields "12A" with duplicates false, or "12A2"
			// with duplicates true; "12E" fails at E.
			for(int i = 0; i < dds.length(); i++)
				{
				char k = dds.charAt(i);
				// Any character outside the sixteen keys 0-9, #, * and A-D fails the whole value,
				// and the message quotes the original text.
				if("0123456789#*ABCD".indexOf(k) == -1)
					throw new CommandException(cmd, command, "invalid " + name + ": " + ds);
				else if(duplicates || bds.toString().indexOf(k) == -1)
					bds.append(k);
				}
			return bds.toString();
			}
		}
		
	/**
	 * Returns the index of the property a "set" or "get" sub-command names ("get" only where the
	 * property is not set-only), or -1 when it names none; fails when the command lacks keys[i],
	 * the attribute holding the value.
	 */
	protected final static int findProperty(Command command, String[] properties, boolean[] setOnly, String[] keys)
		throws CommandException
		{
		// Arrays properties, setOnly and keys are parallel: index i of each describes one
		// property, so setOnly and keys must each be at least as long as properties. The first
		// match in array order wins. For example, properties {"Timeout"} with setOnly {true}
		// matches "setTimeout", but "getTimeout" gives -1.
		String subcmd = command.getSubCommand();
		for(int i = 0; i < properties.length; i++)
			if(subcmd.equals("set" + properties[i]) || (!setOnly[i] && subcmd.equals("get" + properties[i])))
				{
				// The presence check applies to get sub-commands as well as set ones.
				if(!command.containsKey(keys[i]))
					throw new CommandException(keys[i], command, "missing " + keys[i] + " value");
				return i;
				}
		return -1;
		}
		
	/**
	 * Reads the value of a dialog property from its attribute, boxed after the attribute: a
	 * prompt, a document, digits, a state, a number, a timeout or a key, where "NO_KEY" gives the
	 * NO_KEY character (the same in every dialog). Only a prompt, a document or digits may be
	 * missing.
	 */
	protected final static Object getPropertyValue(DialogObjectCommand command, String key, CommandContext context)
		throws CommandException
		{
		// v boxes only the state, number, timeout and key cases. Prompt, document and digits
		// return directly, which is why only those three can come back null.
		Object v;
		if(key.equals("prompt"))
			return command.getPrompt(key, context);
		else if(key.equals("doc"))
			return command.get(key, context);
		else if(key.equals("digits"))
			return getDigits(command, context, key, 0, key);
		else if(key.equals("state"))
			v = command.getBoolean(key, context);
		else if(key.equals("num"))
			v = command.getInt(key, context);
		else if(key.equals("timeout"))
			v = command.getLong(key, context);
		else
			{
			// Any other key is read as at most one key character. "5" gives '5'; "NO_KEY" or ""
			// gives the empty string and so UserDialog.NO_KEY; "null" gives null and then the
			// missing-value error; "56" fails the length limit.
			String digits = getDigits(command, context, key, 1, key);
			v = digits == null ? null : new Character(digits.length() == 0 ? UserDialog.NO_KEY : digits.charAt(0));
			}
		if(v == null)
			throw new CommandException(key, command, "missing " + key + " value");
		return v;
		}
		
	protected final Command createDialogObjectCommand(Command command) throws CommandException
		{
		// "comment" logs the dialog object, "invoke" returns the base DialogObjectCommand with no
		// overridden run, and any other unlisted sub-command gives null.
		String subcmd = command.getSubCommand();
		if(subcmd.equals("comment"))
			return new DialogObjectCommentCommand(command);
		else if(subcmd.equals("getClass"))
			{
			// The class name is resolved here with Class.forName, so an unknown class fails when
			// the script is parsed rather than when it runs.
			String name = command.getString("class");
			if(name == null)
				throw new CommandException("class", command, "missing dialog object class");
			Class clazz;
			try { clazz = Class.forName(name); }
				catch(ClassNotFoundException e)
				{ throw new CommandException("class", command, "dialog object class not found", e); }
			
			// The anonymous command keeps clazz and uses isInstance to check that the dialog
			// object is that class or a subclass of it; it changes nothing.
			return new DialogObjectCommand(command)
				{ 
				public void run(DialogObject dialog,
					CommandInterpretor interp,
					CommandContext context) throws Exception
					{
					if(!clazz.isInstance(dialog))
						throw new CommandException("class", this, "unexpected dialog object class: " + dialog.getClass().getName());
					}
				};
			}
		else if(subcmd.equals("setInterruptible"))
			{
			// The wanted state is read and null-checked once here, and the command below captures
			// it.
			Boolean state = command.getBoolean("state");
			if(state == null)
				throw new CommandException("state", command, "missing interruptible state");
			else
				return new DialogObjectCommand(command)
					{ 
					public void run(DialogObject dialog,
						CommandInterpretor interp,
						CommandContext context) throws Exception
						{ dialog.setInterruptible(state.booleanValue()); }
					};
			}
		else if(subcmd.equals("isInterruptible"))
			{
			// Unlike setInterruptible, this variant reads the live flag and fails when it differs
			// from 'state'. For example, state true against a non-interruptible dialog reports
			// "unexpected interruptible state: false".
			Boolean state = command.getBoolean("state");
			if(state == null)
				throw new CommandException("state", command, "missing interruptible state");
			else
				return new DialogObjectCommand(command)
					{ 
					public void run(DialogObject dialog,
						CommandInterpretor interp,
						CommandContext context) throws Exception
						{
						boolean b = dialog.isInterruptible();
						if(b != state.booleanValue())
							throw new CommandException("state", this, "unexpected interruptible state: " + b);
						}
					};
			}
		else if(subcmd.equals("setContinueOnPromptErrors"))
			{
			Boolean state = command.getBoolean("state");
			if(state == null)
				throw new CommandException("state", command, "missing continue on prompt errors state");
			else
				return new DialogObjectCommand(command)
					{ 
					public void run(DialogObject dialog, CommandInterpretor interp, CommandContext context) throws Exception
						{ dialog.setContinueOnPromptErrors(state.booleanValue()); }
					};
			}
		else if(subcmd.equals("continueOnPromptErrors"))
			{
			// Same comparison as isInterruptible, but against the continue-on-prompt-errors flag.
			Boolean state = command.getBoolean("state");
			if(state == null)
				throw new CommandException("state", command, "missing continue on prompt errors state");
			else
				return new DialogObjectCommand(command)
					{ 
					public void run(DialogObject dialog, CommandInterpretor interp, CommandContext context) throws Exception
						{
						boolean b = dialog.continueOnPromptErrors();
						if(b != state.booleanValue())
							throw new CommandException("state", this, "unexpected continue on prompt errors state: " + b);
						}
					};
			}
		else if(subcmd.equals("invoke"))
			return new DialogObjectCommand(command);
		else
			return null;
		}
		
	protected final Command createDialogResultCommand(Command command) throws CommandException
		{
		// Only 'comment' and 'getClass' are recognised for results. The class check works like the
		// dialog object one but tests the result held in the 'result' variable.
		String subcmd = command.getSubCommand();
		if(subcmd.equals("comment"))
			return new DialogResultCommentCommand(command);
		else if(subcmd.equals("getClass"))
			{
			String name = command.getString("class");
			if(name == null)
				throw new CommandException("class", command, "missing dialog object result class");
			Class clazz;
			try { clazz = Class.forName(name); }
				catch(ClassNotFoundException e)
				{ throw new CommandException("class", command, "dialog object result class not found", e); }
			
			return new DialogResultCommand(command)
				{ 
				public void run(DialogObject.Result result,
					CommandInterpretor interp,
					CommandContext context) throws Exception
					{
					if(!clazz.isInstance(result))
						throw new CommandException("class", this, "unexpected dialog object result class: " + result.getClass().getName());
					}
				};
			}
		else
			return null;
		}
		
	/**
	 * <p>Simply returns the implementation of 'dialogobject:' or 'dialogresult:'.</p>
	 */
	 
	public Command create(Command command) throws CommandException
		{
		// Dispatches on the top-level command name; names other than these two give null.
		if(command.getCommand().equals("dialogobject"))
			return createDialogObjectCommand(command);
		else if(command.getCommand().equals("dialogresult"))
			return createDialogResultCommand(command);
		else
			return null;
		}
	}
