/*
 * Builds executable commands that configure a SimpleRecognitionDialog or check one of its
 * properties against an expected value, driven by parsed "simplerecognition" commands. create
 * accepts only that command name and hands it to createSimpleRecognitionDialogCommand, which picks
 * a branch by subcommand. Each branch checks that its required parameter is present before
 * building anything, so a malformed command fails when it is created rather than when it runs.
 * "set" subcommands write a value into the dialog passed to run, while "get" subcommands compare
 * the dialog's current value with the expected one and throw CommandException on a mismatch.
 * Subcommands not matched here go to the inherited createDialogObjectCommand.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.prompt.Playable;

/**
 * Adds recognition-dialog subcommands (prompts, barge-in, digit flushing, error limit, timeout,
 * result, grammar) on top of the subcommands handled by DialogObjectCommandFactory.
 */
public class SimpleRecognitionDialogCommandFactory extends DialogObjectCommandFactory
{

    /**
     * Tests the subcommand name against each known name in turn and returns the first match, so
     * the order of branches only matters if two names were ever equal. Prompt and grammar branches
     * check only that the key exists and leave its value to be read later, while boolean, numeric
     * and result branches parse their values here and pass them to the returned command.
     */
    protected final Command createSimpleRecognitionDialogCommand(Command command)
	throws CommandException
    {

	final String subcmd = command.getSubCommand();

	if (subcmd.equals("setPrompt"))
	{
	    // Only the key's presence is checked at this point, because the prompt itself is resolved
	    // by getPrompt against the CommandContext given to run, not against anything known at
	    // creation time.
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing prompt object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			// The prompt is looked up each time the command runs, so the same command can set
			// different prompts in different contexts.
			dialog.setPrompt(getPrompt("prompt", context));
		    }
		};
	}
	else if (subcmd.equals("getPrompt"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing prompt object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			Playable p = getPrompt("prompt", context);
			Playable pp = dialog.getPrompt();
			// Null-aware comparison: an expected null passes only when the dialog's prompt is also
			// null, and otherwise p.equals(pp) decides. For example, p = null with pp set throws,
			// and p set with pp = null throws because equals(null) is false.
			if ((p == null) ? (pp != null) : !p.equals(pp)) {
			    // The exception names the running command (this) rather than the factory's input
			    // command, and its message includes the actual prompt to show what the dialog held
			    // instead.
			    throw new CommandException
				("prompt", this, "unexpected prompt: " + pp);
			}
		    }
		};
	}
	else if (subcmd.equals("setInitialPrompt"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing initial prompt object");
	    }
	    // The named closure receives the factory and the unparsed command, so the initial prompt,
	    // like the other prompts, is not read at creation time.
	    return new SimpleRecognitionDialogCommandFactoryClosure3(this, command);
	}
	else if (subcmd.equals("getInitialPrompt"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing initial prompt object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure4(this, command);
	}
	else if (subcmd.equals("setInitialPromptPrefix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing initial prompt prefix"
		     + "object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure5(this, command);
	}
	else if (subcmd.equals("getInitialPromptPrefix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing initial prompt prefix object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure6(this, command);
	}
	else if (subcmd.equals("setInitialPromptPostfix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing initial prompt postfix object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure7(this, command);
	}
	else if (subcmd.equals("getInitialPromptPostfix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing initial prompt postfix object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure8(this, command);
	}
	else if (subcmd.equals("setErrorPrompt"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing error prompt object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure9(this, command);
	}
	else if (subcmd.equals("getErrorPrompt"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing error prompt object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			Playable p = getPrompt("prompt", context);
			Playable pp = dialog.getErrorPrompt();
			// Same null-aware check as for the main prompt, applied to the error prompt.
			if ((p == null) ? (pp != null) : !p.equals(pp)) {
			    throw new CommandException
				("prompt",
				 this,
				 "unexpected error prompt: " + pp);
			}
		    }
		};
	}
	else if (subcmd.equals("setErrorPromptPrefix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing error prompt prefix"
		     + "object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			// Resolves the prefix at run time and replaces whatever error prompt prefix the dialog
			// held.
			dialog.setErrorPromptPrefix(getPrompt("prompt",
							      context));
		    }
		};
	}
	else if (subcmd.equals("getErrorPromptPrefix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing error prompt prefix object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			Playable p = getPrompt("prompt", context);
			Playable pp = dialog.getErrorPromptPrefix();
			// An expected null succeeds only when the dialog has no error prompt prefix.
			if ((p == null) ? (pp != null) : !p.equals(pp)) {
			    throw new CommandException
				("prompt",
				 this,
				 "unexpected error prompt prefix: " + pp);
			}
		    }
		};
	}
	else if (subcmd.equals("setErrorPromptPostfix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing error prompt postfix object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			dialog.setErrorPromptPostfix(getPrompt("prompt",
							       context));
		    }
		};
	}
	else if (subcmd.equals("getErrorPromptPostfix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing error prompt postfix object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			Playable p = getPrompt("prompt", context);
			Playable pp = dialog.getErrorPromptPostfix();
			// The message carries the actual postfix so a failing check shows both sides alongside
			// the expected key.
			if ((p == null) ? (pp != null) : !p.equals(pp)) {
			    throw new CommandException
				("prompt",
				 this,
				 "unexpected error prompt postfix: " + pp);
			}
		    }
		};
	}
	else if (subcmd.equals("setTimeoutPrompt"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing timeout prompt object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			// Resolves the timeout prompt from the run-time context before storing it on the
			// dialog.
			dialog.setTimeoutPrompt(getPrompt("prompt", context));
		    }
		};
	}
	else if (subcmd.equals("getTimeoutPrompt"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing timeout prompt object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			Playable p = getPrompt("prompt", context);
			Playable pp = dialog.getTimeoutPrompt();
			// Same null-aware equality as the other getters, here for the timeout prompt.
			if ((p == null) ? (pp != null) : !p.equals(pp)) {
			    throw new CommandException
				("prompt",
				 this,
				 "unexpected timeout prompt: " + pp);
			}
		    }
		};
	}
	else if (subcmd.equals("setTimeoutPromptPrefix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing timeout prompt prefix"
		     + "object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			dialog.setTimeoutPromptPrefix(getPrompt("prompt",
								context));
		    }
		};
	}
	else if (subcmd.equals("getTimeoutPromptPrefix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing timeout prompt prefix object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			Playable p = getPrompt("prompt", context);
			Playable pp = dialog.getTimeoutPromptPrefix();
			// Fails when exactly one side is null or when both are set and equals returns false.
			if ((p == null) ? (pp != null) : !p.equals(pp)) {
			    throw new CommandException
				("prompt",
				 this,
				 "unexpected timeout prompt prefix: " + pp);
			}
		    }
		};
	}
	else if (subcmd.equals("setTimeoutPromptPostfix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing timeout prompt postfix object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			dialog.setTimeoutPromptPostfix(getPrompt("prompt",
								 context));
		    }
		};
	}
	else if (subcmd.equals("getTimeoutPromptPostfix"))
	{
	    if (!command.containsKey("prompt")) {
		throw new CommandException
		    ("prompt", command, "missing timeout prompt postfix object");
	    }
	    return new SimpleRecognitionDialogCommand(command)
		{
		    public void run(SimpleRecognitionDialog dialog,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			Playable p = getPrompt("prompt", context);
			Playable pp = dialog.getTimeoutPromptPostfix();
			// Compares against the timeout prompt postfix using the same rules as the other prompt
			// checks.
			if ((p == null) ? (pp != null) : !p.equals(pp)) {
			    throw new CommandException
				("prompt",
				 this,
				 "unexpected timeout prompt postfix: " + pp);
			}
		    }
		};
	}
	else if (subcmd.equals("setBargeIn"))
	{
	    // A null result from getBoolean is treated as a missing parameter. Unlike prompts, the
	    // flag is parsed once here and passed to the closure as a fixed value.
	    final Boolean state = command.getBoolean("state");
	    if (state == null) {
		throw new CommandException
		    ("state", command, "missing barge in state");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure21(this, command, state);
	}
	else if (subcmd.equals("getBargeIn"))
	{
	    // For the getter the parsed state is the expected value the closure compares against, so
	    // it is just as required as for the setter.
	    final Boolean state = command.getBoolean("state");
	    if (state == null) {
		throw new CommandException
		    ("state", command, "missing barge in state");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure22(this, command, state);
	}
	else if (subcmd.equals("setFlushBufferedDigits"))
	{
	    final Boolean state = command.getBoolean("state");
	    if (state == null) {
		throw new CommandException
		    ("state", command, "missing flush buffered digits state");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure23(this, command, state);
	}
	else if (subcmd.equals("getFlushBufferedDigits"))
	{
	    // The expected flush state is required even for a check, because there is no default to
	    // compare against.
	    final Boolean state = command.getBoolean("state");
	    if (state == null) {
		throw new CommandException
		    ("state", command, "missing flush buffered digits state");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure24(this, command, state);
	}
	else if (subcmd.equals("setMaxErrors"))
	{
	    // getInt gives a boxed value held as a Number, and null means the "num" key could not be
	    // read.
	    final Number n = command.getInt("num");
	    if (n == null) {
		throw new CommandException
		    ("num", command, "missing maximum number of errors");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure25(this, command, n);
	}
	else if (subcmd.equals("getMaxErrors"))
	{
	    // The expected maximum error count is captured now, so later changes to the command cannot
	    // alter what is checked.
	    final Number n = command.getInt("num");
	    if (n == null) {
		throw new CommandException
		    ("num", command, "missing maximum number of errors");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure26(this, command, n);
	}
	else if (subcmd.equals("setTimeout"))
	{
	    // The timeout is read with getLong, so it is parsed as a long and not as an int like
	    // "num".
	    final Number t = command.getLong("timeout");
	    if (t == null) {
		throw new CommandException
		    ("timeout", command, "missing timeout");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure27(this, command, t);
	}
	else if (subcmd.equals("getTimeout"))
	{
	    // A missing "timeout" is an error for the check as well as for the setter.
	    final Number t = command.getLong("timeout");
	    if (t == null) {
		throw new CommandException
		    ("timeout", command, "missing timeout");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure28(this, command, t);
	}
	else if (subcmd.equals("result"))
	{
	    // Exactly one of "tag" and "var" must be supplied. Both absent and both present are
	    // rejected by the two checks below.
	    final String t = command.getString("tag");
	    final String name = command.getVariableName("var");
	    if ((t == null) && (name == null)) {
		throw new CommandException
		    (command, "missing 'tag' or 'var' parameter");
	    }
	    if ((t != null) && (name != null)) {
		throw new CommandException
		    (command, "only one of 'tag' or 'var' must be suplied");
	    }

	    final String tag;
	    // The literal text "null" is mapped to a real null, so a script can expect the absence of
	    // a tag. For example, tag=null gives tag null, and tag=yes gives "yes". When "var" is used
	    // instead, t is null and tag stays null.
	    if ("null".equals(t)) {
		tag = null;
	    } else {
		tag = t;
	    }

	    // Both name and tag go to the closure, and at most one of them is non-null.
	    return new SimpleRecognitionDialogCommandFactoryClosure29(this, command, name, tag);
	}
	else if (subcmd.equals("setGrammar")) {
	    // As with prompts, only the presence of the grammar key is checked here.
	    if (!command.containsKey("grammar")) {
		throw new CommandException
		    ("grammar", command, "missing grammar object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure30(this, command);
	}
	else if (subcmd.equals("getGrammar"))
	{
	    // The expected grammar is likewise left for the closure to resolve and compare.
	    if (!command.containsKey("grammar")) {
		throw new CommandException
		    ("grammar", command, "missing grammar object");
	    }
	    return new SimpleRecognitionDialogCommandFactoryClosure31(this, command);
	}
	else {
	    // Any subcommand not matched above, including ones common to all dialog objects, is
	    // delegated to the parent factory, which decides whether it is valid.
	    return super.createDialogObjectCommand(command);
	}
    }

    /**
     * Returns null for any command whose name is not "simplerecognition", so this factory handles
     * only that one command name and never throws for other names.
     */
    public Command create(Command command) throws CommandException
    {
        // The command name must match exactly, and the comparison is case-sensitive.
        if (command.getCommand().equals("simplerecognition")) {
            return createSimpleRecognitionDialogCommand(command);
        }
        return null;
    }

}
