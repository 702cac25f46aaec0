package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.prompt.Playable;

/**
 * Factory for "simpledigitstring" commands. For each property of a SimpleDigitStringDialog the
 * sub-command "set" followed by the property name sets it, and "get" followed by the property name
 * checks it, e.g. "simpledigitstring setMaxDigits [do=%d%, num=4]". The value is given by the
 * "prompt", "state", "num", "timeout", "key" or "digits" attribute, depending on the property.
 * The "result" sub-command checks the digits of a result, or stores them in a variable.
 */
public class SimpleDigitStringDialogCommandFactory extends DialogObjectCommandFactory
{
    /** Property names, in the order of the codes below. */
    private static final String[] PROPERTIES = {
	"Prompt", "InitialPrompt", "InitialPromptPrefix", "InitialPromptPostfix",
	"ErrorPrompt", "ErrorPromptPrefix", "ErrorPromptPostfix",
	"TimeoutPrompt", "TimeoutPromptPrefix", "TimeoutPromptPostfix",
	"BargeIn", "FlushBufferedDigits", "ClearDigitsOnRetry",
	"MaxErrors", "MaxDigits",
	"TerminatingKey", "CancelKey",
	"DigitFilter",
	"InitialTimeout", "InterdigitTimeout"
    };

    /** Attribute holding the value of each property. */
    private static final String[] KEYS = {
	"prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt",
	"prompt", "state", "state", "state", "num", "num", "key", "key", "digits", "timeout",
	"timeout"
    };

    /**
     * These codes index PROPERTIES and KEYS, so all three must stay in the same order. For
     * example, 14 selects "MaxDigits" with attribute "num".
     */
    static final int PROMPT = 0;
    static final int INITIAL_PROMPT = 1;
    static final int INITIAL_PROMPT_PREFIX = 2;
    static final int INITIAL_PROMPT_POSTFIX = 3;
    static final int ERROR_PROMPT = 4;
    static final int ERROR_PROMPT_PREFIX = 5;
    static final int ERROR_PROMPT_POSTFIX = 6;
    static final int TIMEOUT_PROMPT = 7;
    static final int TIMEOUT_PROMPT_PREFIX = 8;
    static final int TIMEOUT_PROMPT_POSTFIX = 9;
    static final int BARGE_IN = 10;
    static final int FLUSH_BUFFERED_DIGITS = 11;
    static final int CLEAR_DIGITS_ON_RETRY = 12;
    static final int MAX_ERRORS = 13;
    static final int MAX_DIGITS = 14;
    static final int TERMINATING_KEY = 15;
    static final int CANCEL_KEY = 16;
    static final int DIGIT_FILTER = 17;
    static final int INITIAL_TIMEOUT = 18;
    static final int INTERDIGIT_TIMEOUT = 19;

    protected final Command createSimpleDigitStringDialogCommand(Command command)
	throws CommandException
    {
	final String subcmd = command.getSubCommand();

	// "result" is matched before the property names, so it never reaches findProperty.
	if (subcmd.equals("result"))
	{
	    // Exactly one of 'digits' and 'var' must be given, as for the simple recognition result.
	    final String name = command.getVariableName("var");
	    if (!command.containsKey("digits") && (name == null)) {
		throw new CommandException
		    (command, "missing 'digits' or 'var' parameter");
	    }
	    if (command.containsKey("digits") && (name != null)) {
		throw new CommandException
		    (command, "only one of 'digits' or 'var' must be suplied");
	    }
	    return new DialogResultCommand(command)
		{
		    public void run(DialogObject.Result dor,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			// A result of another dialog type is reported with its class name instead of failing
			// on the cast.
			if (!(dor instanceof SimpleDigitStringDialog.Result)) {
			    throw new CommandException("result", this, "invalid simple digit string dialog result class: " + dor.getClass().getName(), new ClassCastException(dor.getClass().getName()));
			}
			String d = ((SimpleDigitStringDialog.Result)dor).getDigits();
			// With 'var', the digits are stored without any check. A null result is stored as it
			// is.
			if (name != null) {
			    context.put(name, d);
			    return;
			}
			// Otherwise the expected digits are read from the 'digits' attribute when the command
			// runs.
			String digits = getDigits(this, context, "digits", 0, "digits", true);
			// The comparison is null-safe, so the check passes when both values are null.
			if (d == null ? digits != null : !d.equals(digits)) {
			    throw new CommandException("digits", this, "unexpected digits: " + d);
			}
		    }
		};
	}

	// No property here is set-only. The fresh all-false array allows both set and get for every
	// property.
	int i = findProperty(command, PROPERTIES, new boolean[PROPERTIES.length], KEYS);
	if (i >= 0) {
	    // Only sub-commands starting with "set" assign the value. Every other matched sub-command
	    // checks it.
	    return new PropertyCommand(command, i, subcmd.startsWith("set"));
	}

	// Any other sub-command is delegated to the generic dialog object commands.
	return super.createDialogObjectCommand(command);
    }

    public Command create(Command command) throws CommandException
    {
        if (command.getCommand().equals("simpledigitstring")) {
            return createSimpleDigitStringDialogCommand(command);
        }
        return null;
    }

    /**
     * Sets or checks one property of a simple digit string dialog.
     */
    static class PropertyCommand extends SimpleDigitStringDialogCommand
    {
	private final int property;
	private final boolean set;

	PropertyCommand(Command command, int property, boolean set) throws CommandException {
	    super(command);
	    this.property = property;
	    this.set = set;
	}

	public void run(SimpleDigitStringDialog dialog,
			CommandInterpretor interpretor,
			CommandContext context)
	    throws Exception
	{
	    // The value comes from the attribute that KEYS pairs with the property, for example "num"
	    // for MAX_DIGITS. It must be of the type cast below, or the cast throws
	    // ClassCastException.
	    Object v = getPropertyValue(this, KEYS[property], context);

	    if (set) {
		switch (property) {
		case PROMPT:                 dialog.setPrompt((Playable)v); break;
		case INITIAL_PROMPT:         dialog.setInitialPrompt((Playable)v); break;
		case INITIAL_PROMPT_PREFIX:  dialog.setInitialPromptPrefix((Playable)v); break;
		case INITIAL_PROMPT_POSTFIX: dialog.setInitialPromptPostfix((Playable)v); break;
		case ERROR_PROMPT:           dialog.setErrorPrompt((Playable)v); break;
		case ERROR_PROMPT_PREFIX:    dialog.setErrorPromptPrefix((Playable)v); break;
		case ERROR_PROMPT_POSTFIX:   dialog.setErrorPromptPostfix((Playable)v); break;
		case TIMEOUT_PROMPT:         dialog.setTimeoutPrompt((Playable)v); break;
		case TIMEOUT_PROMPT_PREFIX:  dialog.setTimeoutPromptPrefix((Playable)v); break;
		case TIMEOUT_PROMPT_POSTFIX: dialog.setTimeoutPromptPostfix((Playable)v); break;
		// For boolean, number and key properties, a null value fails on unboxing with
		// NullPointerException. Prompts and the digit filter accept null.
		case BARGE_IN:               dialog.setBargeIn(((Boolean)v).booleanValue()); break;
		case FLUSH_BUFFERED_DIGITS:  dialog.setFlushBufferedDigits(((Boolean)v).booleanValue()); break;
		case CLEAR_DIGITS_ON_RETRY:  dialog.setClearDigitsOnRetry(((Boolean)v).booleanValue()); break;
		case MAX_ERRORS:             dialog.setMaxErrors(((Integer)v).intValue()); break;
		case MAX_DIGITS:             dialog.setMaxDigits(((Integer)v).intValue()); break;
		case TERMINATING_KEY:        dialog.setTerminatingKey(((Character)v).charValue()); break;
		case CANCEL_KEY:             dialog.setCancelKey(((Character)v).charValue()); break;
		// The digit filter is handled as a plain String and compared with String.equals when
		// checked.
		case DIGIT_FILTER:           dialog.setDigitFilter((String)v); break;
		case INITIAL_TIMEOUT:        dialog.setInitialTimeout(((Long)v).longValue()); break;
		case INTERDIGIT_TIMEOUT:     dialog.setInterdigitTimeout(((Long)v).longValue()); break;
		}
		return;
	    }

	    Object actual = null;
	    switch (property) {
	    case PROMPT:                 actual = dialog.getPrompt(); break;
	    case INITIAL_PROMPT:         actual = dialog.getInitialPrompt(); break;
	    case INITIAL_PROMPT_PREFIX:  actual = dialog.getInitialPromptPrefix(); break;
	    case INITIAL_PROMPT_POSTFIX: actual = dialog.getInitialPromptPostfix(); break;
	    case ERROR_PROMPT:           actual = dialog.getErrorPrompt(); break;
	    case ERROR_PROMPT_PREFIX:    actual = dialog.getErrorPromptPrefix(); break;
	    case ERROR_PROMPT_POSTFIX:   actual = dialog.getErrorPromptPostfix(); break;
	    case TIMEOUT_PROMPT:         actual = dialog.getTimeoutPrompt(); break;
	    case TIMEOUT_PROMPT_PREFIX:  actual = dialog.getTimeoutPromptPrefix(); break;
	    case TIMEOUT_PROMPT_POSTFIX: actual = dialog.getTimeoutPromptPostfix(); break;
	    case BARGE_IN:               actual = Boolean.valueOf(dialog.getBargeIn()); break;
	    case FLUSH_BUFFERED_DIGITS:  actual = Boolean.valueOf(dialog.getFlushBufferedDigits()); break;
	    case CLEAR_DIGITS_ON_RETRY:  actual = Boolean.valueOf(dialog.getClearDigitsOnRetry()); break;
	    // Values are boxed so that equals compares them by value. The attribute value must use the
	    // same wrapper type, since an Integer never equals a Long of the same number.
	    case MAX_ERRORS:             actual = new Integer(dialog.getMaxErrors()); break;
	    case MAX_DIGITS:             actual = new Integer(dialog.getMaxDigits()); break;
	    case TERMINATING_KEY:        actual = new Character(dialog.getTerminatingKey()); break;
	    case CANCEL_KEY:             actual = new Character(dialog.getCancelKey()); break;
	    case DIGIT_FILTER:           actual = dialog.getDigitFilter(); break;
	    case INITIAL_TIMEOUT:        actual = new Long(dialog.getInitialTimeout()); break;
	    case INTERDIGIT_TIMEOUT:     actual = new Long(dialog.getInterdigitTimeout()); break;
	    }
	    // Null-safe equality: expecting no value passes only when the dialog has none.
	    if (v == null ? actual != null : !v.equals(actual)) {
		// The error names the attribute and the value the dialog actually holds.
		throw new CommandException(KEYS[property], this, "unexpected " + PROPERTIES[property] + ": " + actual);
	    }
	}
    }
}
