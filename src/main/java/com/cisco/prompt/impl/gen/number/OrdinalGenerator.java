package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

/**
 * Ordinal number prompt generator. This abstract base class parses an ordinal
 * value into its component parts and generates prompts for each of those parts.
 */

public abstract class OrdinalGenerator implements PromptGenerator, Constants {

    /**
     * Get the localized prompt for the specified ordinal number.
     *
     * @param   num a string representation of integer ordinal number [1,999,999]
     * @param   gender the prompt's gender
     * @return  the playable prompt
     */
    protected Playable getPlayable(String num, int gender)
            throws InvalidPromptArgumentException {
        // Non-numeric text, including text with spaces or a plus sign that parseInt refuses, is
        // reported as an invalid ordinal.
        try {
            return getPlayable(Integer.parseInt(num), gender);
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException(
                    "invalid ordinal number: " + num);
        }
    }

    /**
     * Get the localized prompt for the specified ordinal number.
     *
     * @param   num the number
     * @param   gender the gender
     * @return  the playable prompt
     */
    protected Playable getPlayable(int num, int gender)
            throws InvalidPromptArgumentException {
        // Only 1 through 999999 are accepted; the null returned otherwise tells subclasses to
        // build the prompt.
        boolean exc = num <= 0 || num > 999999;
        if (exc) {
            throw new PromptArgumentFormatException(
                    "invalid ordinal number: " + num);
        }
        return null;
    }

    /**
     * Append prompt(s) to a queue.
     *
     * @param   queue the prompt queue
     * @param   context the user context
     * @param   args the ORDINAL prompt's arguments:  1) the ordinal number to play;
     *          2) the (optional) gender
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object [] args)
            throws PromptException {
        if (args == null) {
            return;
        }
        int gender = 0;
        // The optional second argument must be numeric and sets the gender; without it the gender
        // is 0.
        if (args.length > 1) {
            Object o = args[1];
            if (! (o instanceof Number)) {
                throw new InvalidPromptArgumentException(
                        "invalid argument: " + o);
            }
            gender = ((Number) o).intValue();
        }
        if (args.length > 0) {
            Object o = args[0];
            // Numbers are narrowed with intValue, so a long beyond int range wraps before the
            // range check.
            if (o instanceof Number) {
                Playable p = getPlayable(((Number) o).intValue(), gender);
                p.appendTo(queue, context);
            } else if (o instanceof String) {
                Playable p = getPlayable((String) o, gender);
                p.appendTo(queue, context);
            } else {
                throw new InvalidPromptArgumentException(
                        "invalid argument: " + o);
            }
        }
    }
}
