package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.UserDialog;
import com.cisco.prompt.Playable;
import com.cisco.user.User;

/**
 * Factory for "user" commands. For each property of a UserDialog the sub-command "set" followed by
 * the property name sets it, and "get" followed by the property name checks it, e.g.
 * "user setMinDigits [do=%d%, num=3]". The value is given by the "prompt", "state", "num",
 * "timeout" or "key" attribute, depending on the property. The "result" sub-command checks the
 * user of a result, or stores it in a variable.
 */
public class UserDialogCommandFactory extends DialogObjectCommandFactory
{
    /** Property names, in the order of the codes below. */
    private static final String[] PROPERTIES = {
	"Prompt", "InitialPrompt", "InitialPromptPrefix", "InitialPromptPostfix", "ErrorPrompt",
	"ErrorPromptPrefix", "ErrorPromptPostfix", "TimeoutPrompt", "TimeoutPromptPrefix",
	"TimeoutPromptPostfix", "BargeIn", "FlushBufferedDigits", "OperatorEnabled",
	"MaxErrors", "MatchThreshold", "MinDigits", "SearchNameOrderType", "TerminatingKey",
	"CancelKey", "InitialTimeout", "InterdigitTimeout", "PromptNoMatch", "PromptLotMatch",
	"PromptSelection", "PromptInvalid", "PromptStartOver", "PromptOperator"
    };

    /** Attribute holding the value of each property. */
    private static final String[] KEYS = {
	"prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt",
	"prompt", "state", "state", "state", "num", "num", "num", "num", "key", "key", "timeout",
	"timeout", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt"
    };

    /** Properties that can only be set. */
    private static final boolean[] SET_ONLY = {
	false, false, false, false, false, false, false, false, false, false, false, false,
	false, false, false, false, true, false, false, false, false, true, true, true, true,
	true, true
    };

    /**
     * Each code is the index of its property in PROPERTIES, KEYS and SET_ONLY. An entry inserted
     * in one array must go at the same place in all three, and the codes after it must be
     * renumbered.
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
    static final int OPERATOR_ENABLED = 12;
    static final int MAX_ERRORS = 13;
    static final int MATCH_THRESHOLD = 14;
    static final int MIN_DIGITS = 15;
    static final int SEARCH_NAME_ORDER_TYPE = 16;
    static final int TERMINATING_KEY = 17;
    static final int CANCEL_KEY = 18;
    static final int INITIAL_TIMEOUT = 19;
    static final int INTERDIGIT_TIMEOUT = 20;
    static final int PROMPT_NO_MATCH = 21;
    static final int PROMPT_LOT_MATCH = 22;
    static final int PROMPT_SELECTION = 23;
    static final int PROMPT_INVALID = 24;
    static final int PROMPT_START_OVER = 25;
    static final int PROMPT_OPERATOR = 26;

    /**
     * Builds the command for one "user" line. "result" checks or stores the result user, a known
     * property gives a set or get command, and anything else goes to the generic dialog object
     * commands.
     */
    protected final Command createUserDialogCommand(Command command)
	throws CommandException
    {
	final String subcmd = command.getSubCommand();

	if (subcmd.equals("result"))
	{
	    // Exactly one of 'user' and 'var' must be given; the expected user is built by getUser.
	    final String name = command.getVariableName("var");
	    if (!command.containsKey("user") && (name == null)) {
		throw new CommandException
		    (command, "missing 'user' or 'var' parameter");
	    }
	    if (command.containsKey("user") && (name != null)) {
		throw new CommandException
		    (command, "only one of 'user' or 'var' must be suplied");
	    }
	    // The parameter checks above run when the command is built, so run only has to choose
	    // between storing and comparing.
	    return new DialogResultCommand(command)
		{
		    public void run(DialogObject.Result dor,
				    CommandInterpretor interpretor,
				    CommandContext context)
			throws Exception
		    {
			// A result of another dialog class fails the command with its class name, rather than
			// letting the cast below throw.
			if (!(dor instanceof UserDialog.Result)) {
			    throw new CommandException("result", this, "invalid user dialog result class: " + dor.getClass().getName(), new ClassCastException(dor.getClass().getName()));
			}
			User u = ((UserDialog.Result)dor).getUser();
			// With 'var' the result user is stored as is, null included, and nothing is compared.
			if (name != null) {
			    context.put(name, u);
			    return;
			}
			User user = getUser("user", context);
			// Null-safe: a result without a user passes only when no user is expected.
			if (u == null ? user != null : !u.equals(user)) {
			    throw new CommandException("user", this, "unexpected user: " + u);
			}
		    }
		};
	}

	// A negative index means the sub-command names no known property.
	int i = findProperty(command, PROPERTIES, SET_ONLY, KEYS);
	if (i >= 0) {
	    // Only a "set" prefix sets; any other matched sub-command checks the property.
	    return new PropertyCommand(command, i, subcmd.startsWith("set"));
	}

	// Any other sub-command is delegated to the generic dialog object commands.
	return super.createDialogObjectCommand(command);
    }

    /**
     * Returns null for every command other than "user".
     */
    public Command create(Command command) throws CommandException
    {
        if (command.getCommand().equals("user")) {
            return createUserDialogCommand(command);
        }
        return null;
    }

    /**
     * Sets or checks one property of a UserDialog.
     */
    static class PropertyCommand extends UserDialogCommand
    {
	/**
	 * One of the property codes above, used to index KEYS and PROPERTIES.
	 */
	private final int property;
	private final boolean set;

	PropertyCommand(Command command, int property, boolean set) throws CommandException {
	    super(command);
	    this.property = property;
	    this.set = set;
	}

	public void run(UserDialog dialog,
			CommandInterpretor interpretor,
			CommandContext context)
	    throws Exception
	{
	    // The value must have the type the switch below casts to: Playable, Boolean, Integer,
	    // Character or Long. Any other type throws ClassCastException, and a null value for a
	    // boolean, number, key or timeout property throws NullPointerException.
	    Object v = getPropertyValue(this, KEYS[property], context);

	    if (set) {
		switch (property) {
		case PROMPT:                      dialog.setPrompt((Playable)v); break;
		case INITIAL_PROMPT:              dialog.setInitialPrompt((Playable)v); break;
		case INITIAL_PROMPT_PREFIX:       dialog.setInitialPromptPrefix((Playable)v); break;
		case INITIAL_PROMPT_POSTFIX:      dialog.setInitialPromptPostfix((Playable)v); break;
		case ERROR_PROMPT:                dialog.setErrorPrompt((Playable)v); break;
		case ERROR_PROMPT_PREFIX:         dialog.setErrorPromptPrefix((Playable)v); break;
		case ERROR_PROMPT_POSTFIX:        dialog.setErrorPromptPostfix((Playable)v); break;
		case TIMEOUT_PROMPT:              dialog.setTimeoutPrompt((Playable)v); break;
		case TIMEOUT_PROMPT_PREFIX:       dialog.setTimeoutPromptPrefix((Playable)v); break;
		case TIMEOUT_PROMPT_POSTFIX:      dialog.setTimeoutPromptPostfix((Playable)v); break;
		case BARGE_IN:                    dialog.setBargeIn(((Boolean)v).booleanValue()); break;
		case FLUSH_BUFFERED_DIGITS:       dialog.setFlushBufferedDigits(((Boolean)v).booleanValue()); break;
		case OPERATOR_ENABLED:            dialog.setOperatorEnabled(((Boolean)v).booleanValue()); break;
		case MAX_ERRORS:                  dialog.setMaxErrors(((Integer)v).intValue()); break;
		case MATCH_THRESHOLD:             dialog.setMatchThreshold(((Integer)v).intValue()); break;
		case MIN_DIGITS:                  dialog.setMinDigits(((Integer)v).intValue()); break;
		case SEARCH_NAME_ORDER_TYPE:      dialog.setSearchNameOrderType(((Integer)v).intValue()); break;
		case TERMINATING_KEY:             dialog.setTerminatingKey(((Character)v).charValue()); break;
		case CANCEL_KEY:                  dialog.setCancelKey(((Character)v).charValue()); break;
		case INITIAL_TIMEOUT:             dialog.setInitialTimeout(((Long)v).longValue()); break;
		case INTERDIGIT_TIMEOUT:          dialog.setInterdigitTimeout(((Long)v).longValue()); break;
		case PROMPT_NO_MATCH:             dialog.setPromptNoMatch((Playable)v); break;
		case PROMPT_LOT_MATCH:            dialog.setPromptLotMatch((Playable)v); break;
		case PROMPT_SELECTION:            dialog.setPromptSelection((Playable)v); break;
		case PROMPT_INVALID:              dialog.setPromptInvalid((Playable)v); break;
		case PROMPT_START_OVER:           dialog.setPromptStartOver((Playable)v); break;
		case PROMPT_OPERATOR:             dialog.setPromptOperator((Playable)v); break;
		}
		return;
	    }

	    // Properties marked in SET_ONLY have no case below, so actual stays null for them.
	    Object actual = null;
	    switch (property) {
	    case PROMPT:                      actual = dialog.getPrompt(); break;
	    case INITIAL_PROMPT:              actual = dialog.getInitialPrompt(); break;
	    case INITIAL_PROMPT_PREFIX:       actual = dialog.getInitialPromptPrefix(); break;
	    case INITIAL_PROMPT_POSTFIX:      actual = dialog.getInitialPromptPostfix(); break;
	    case ERROR_PROMPT:                actual = dialog.getErrorPrompt(); break;
	    case ERROR_PROMPT_PREFIX:         actual = dialog.getErrorPromptPrefix(); break;
	    case ERROR_PROMPT_POSTFIX:        actual = dialog.getErrorPromptPostfix(); break;
	    case TIMEOUT_PROMPT:              actual = dialog.getTimeoutPrompt(); break;
	    case TIMEOUT_PROMPT_PREFIX:       actual = dialog.getTimeoutPromptPrefix(); break;
	    case TIMEOUT_PROMPT_POSTFIX:      actual = dialog.getTimeoutPromptPostfix(); break;
	    // Boxed into the same wrapper types the set branch casts to, because equals between
	    // different wrapper types is false, e.g. Integer 3 and Long 3.
	    case BARGE_IN:                    actual = Boolean.valueOf(dialog.getBargeIn()); break;
	    case FLUSH_BUFFERED_DIGITS:       actual = Boolean.valueOf(dialog.getFlushBufferedDigits()); break;
	    case OPERATOR_ENABLED:            actual = Boolean.valueOf(dialog.isOperatorEnabled()); break;
	    case MAX_ERRORS:                  actual = new Integer(dialog.getMaxErrors()); break;
	    case MATCH_THRESHOLD:             actual = new Integer(dialog.getMatchThreshold()); break;
	    case MIN_DIGITS:                  actual = new Integer(dialog.getMinDigits()); break;
	    case TERMINATING_KEY:             actual = new Character(dialog.getTerminatingKey()); break;
	    case CANCEL_KEY:                  actual = new Character(dialog.getCancelKey()); break;
	    case INITIAL_TIMEOUT:             actual = new Long(dialog.getInitialTimeout()); break;
	    case INTERDIGIT_TIMEOUT:          actual = new Long(dialog.getInterdigitTimeout()); break;
	    }
	    // Null-safe equality: expecting no value passes only when the dialog has none.
	    if (v == null ? actual != null : !v.equals(actual)) {
		// The error names the attribute that held the expected value and shows the value the
		// dialog has.
		throw new CommandException(KEYS[property], this, "unexpected " + PROPERTIES[property] + ": " + actual);
	    }
	}
    }
}
