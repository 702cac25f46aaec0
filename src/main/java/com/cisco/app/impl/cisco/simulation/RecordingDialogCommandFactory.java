package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RecordingDialog;
import com.cisco.doc.AudioDocument;
import com.cisco.prompt.Playable;

/**
 * Factory for "recording" commands. For each property of a RecordingDialog the sub-command "set"
 * followed by the property name sets it, and "get" followed by the property name checks it, e.g.
 * "recording setRecordingDuration [do=%d%, timeout=30000]". The value is given by the "prompt",
 * "state", "num", "timeout", "key" or "doc" attribute, depending on the property. The "result"
 * sub-command stores the recorded document of a result in a variable.
 */
public class RecordingDialogCommandFactory extends DialogObjectCommandFactory
{
    /** Property names, in the order of the codes below. */
    private static final String[] PROPERTIES = {
	"Prompt", "InitialPrompt", "InitialPromptPrefix", "InitialPromptPostfix", "ErrorPrompt",
	"ErrorPromptPrefix", "ErrorPromptPostfix", "TonePrompt", "BargeIn",
	"FlushBufferedDigits", "MaxErrors", "TerminatingKey", "CancelKey", "Timeout",
	"RecordingDuration", "Document"
    };

    /** Attribute holding the value of each property. */
    private static final String[] KEYS = {
	"prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "prompt", "state",
	"state", "num", "key", "key", "timeout", "timeout", "doc"
    };

    /** Properties that can only be set. */
    private static final boolean[] SET_ONLY = {
	false, false, false, false, false, false, false, false, false, false, false, false,
	false, false, false, true
    };

    /**
     * These codes index PROPERTIES, KEYS and SET_ONLY, so all four must stay in the same order.
     * For example, 14 selects "RecordingDuration", attribute "timeout", and both set and get.
     */
    static final int PROMPT = 0;
    static final int INITIAL_PROMPT = 1;
    static final int INITIAL_PROMPT_PREFIX = 2;
    static final int INITIAL_PROMPT_POSTFIX = 3;
    static final int ERROR_PROMPT = 4;
    static final int ERROR_PROMPT_PREFIX = 5;
    static final int ERROR_PROMPT_POSTFIX = 6;
    static final int TONE_PROMPT = 7;
    static final int BARGE_IN = 8;
    static final int FLUSH_BUFFERED_DIGITS = 9;
    static final int MAX_ERRORS = 10;
    static final int TERMINATING_KEY = 11;
    static final int CANCEL_KEY = 12;
    static final int TIMEOUT = 13;
    static final int RECORDING_DURATION = 14;
    static final int DOCUMENT = 15;

    protected final Command createRecordingDialogCommand(Command command)
	throws CommandException
    {
	final String subcmd = command.getSubCommand();

	// "result" is matched before the property names, so it never reaches findProperty.
	if (subcmd.equals("result"))
	{
	    // The recorded document is stored in the variable named by 'var'.
	    final String name = command.getVariableName("var");
	    // The variable name is required when the command is built, so a missing 'var' fails at
	    // creation.
	    if (name == null) {
		throw new CommandException
		    ("var", command, "missing variable name");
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
			if (!(dor instanceof RecordingDialog.Result)) {
			    throw new CommandException("result", this, "invalid recording dialog result class: " + dor.getClass().getName(), new ClassCastException(dor.getClass().getName()));
			}
			context.put(name, ((RecordingDialog.Result)dor).getDocument());
		    }
		};
	}

	// findProperty receives the three parallel arrays. A negative index means the sub-command
	// names no property of this dialog.
	int i = findProperty(command, PROPERTIES, SET_ONLY, KEYS);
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
        if (command.getCommand().equals("recording")) {
            return createRecordingDialogCommand(command);
        }
        return null;
    }

    /**
     * Sets or checks one property of a RecordingDialog.
     */
    static class PropertyCommand extends RecordingDialogCommand
    {
	private final int property;
	private final boolean set;

	PropertyCommand(Command command, int property, boolean set) throws CommandException {
	    super(command);
	    this.property = property;
	    this.set = set;
	}

	public void run(RecordingDialog dialog,
			CommandInterpretor interpretor,
			CommandContext context)
	    throws Exception
	{
	    // The value comes from the attribute that KEYS pairs with the property, for example
	    // "timeout" for RECORDING_DURATION. It must be of the type cast below, or the cast throws
	    // ClassCastException.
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
		case TONE_PROMPT:                 dialog.setTonePrompt((Playable)v); break;
		// For boolean, number and key properties, a null value fails on unboxing with
		// NullPointerException. Prompts and the document accept null.
		case BARGE_IN:                    dialog.setBargeIn(((Boolean)v).booleanValue()); break;
		case FLUSH_BUFFERED_DIGITS:       dialog.setFlushBufferedDigits(((Boolean)v).booleanValue()); break;
		case MAX_ERRORS:                  dialog.setMaxErrors(((Integer)v).intValue()); break;
		case TERMINATING_KEY:             dialog.setTerminatingKey(((Character)v).charValue()); break;
		case CANCEL_KEY:                  dialog.setCancelKey(((Character)v).charValue()); break;
		case TIMEOUT:                     dialog.setTimeout(((Long)v).longValue()); break;
		case RECORDING_DURATION:          dialog.setRecordingDuration(((Long)v).longValue()); break;
		case DOCUMENT:                    dialog.setDocument((AudioDocument)v); break;
		}
		return;
	    }

	    // DOCUMENT is marked set-only in SET_ONLY and has no case here.
	    Object actual = null;
	    switch (property) {
	    case PROMPT:                      actual = dialog.getPrompt(); break;
	    case INITIAL_PROMPT:              actual = dialog.getInitialPrompt(); break;
	    case INITIAL_PROMPT_PREFIX:       actual = dialog.getInitialPromptPrefix(); break;
	    case INITIAL_PROMPT_POSTFIX:      actual = dialog.getInitialPromptPostfix(); break;
	    case ERROR_PROMPT:                actual = dialog.getErrorPrompt(); break;
	    case ERROR_PROMPT_PREFIX:         actual = dialog.getErrorPromptPrefix(); break;
	    case ERROR_PROMPT_POSTFIX:        actual = dialog.getErrorPromptPostfix(); break;
	    case TONE_PROMPT:                 actual = dialog.getTonePrompt(); break;
	    case BARGE_IN:                    actual = Boolean.valueOf(dialog.getBargeIn()); break;
	    case FLUSH_BUFFERED_DIGITS:       actual = Boolean.valueOf(dialog.getFlushBufferedDigits()); break;
	    // Values are boxed so that equals compares them by value. The attribute value must use the
	    // same wrapper type, since an Integer never equals a Long of the same number.
	    case MAX_ERRORS:                  actual = new Integer(dialog.getMaxErrors()); break;
	    case TERMINATING_KEY:             actual = new Character(dialog.getTerminatingKey()); break;
	    case CANCEL_KEY:                  actual = new Character(dialog.getCancelKey()); break;
	    case TIMEOUT:                     actual = new Long(dialog.getTimeout()); break;
	    case RECORDING_DURATION:          actual = new Long(dialog.getRecordingDuration()); break;
	    }
	    // Null-safe equality: expecting no value passes only when the dialog has none.
	    if (v == null ? actual != null : !v.equals(actual)) {
		// The error names the attribute and the value the dialog actually holds.
		throw new CommandException(KEYS[property], this, "unexpected " + PROPERTIES[property] + ": " + actual);
	    }
	}
    }
}
