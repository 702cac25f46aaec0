package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.text.NumberFormat;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Numeric prompt generator. This abstract base class parses a number value
 * into its component parts and generates prompts for each of those parts.
 */

public abstract class NumberGenerator implements PromptGenerator, Constants {

    /**
     * Removes leading zeros only; "0070" gives "70" and an all-zero or empty string gives "".
     */
    protected String strip0(String s) {
        char [] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '0') {
                continue;
            }
            return s.substring(i);
        }
        return "";
    }

    /**
     * Get the localized prompt for the specified number.
     *
     * @param   num the number
     * @param   full whether to treat as a complete number
     * @param   gender the gender
     * @param   type the type
     * @return  the playable prompt
     */
    protected abstract Playable getPlayable(long num, boolean full, int gender, int type);

    /**
     * Get the localized prompt for the specified number.
     *
     * @param   num the number
     * @param   full whether to treat as a complete number
     * @param   gender the gender
     * @param   type the type
     * @return  the playable prompt
     */
    protected Playable getPlayable(double num, boolean full, int gender, int type)
            throws InvalidPromptArgumentException {
        // Zero is routed to the long form so 0.0 speaks as the integer zero instead of "0.0"
        // digits.
        if (num == 0) {
            return getPlayable(0L, full, gender, type);
        }
        // String.valueOf may produce exponent notation such as "1.0E10"; NumberFormat.expand in
        // the string overload receives that text.
        return getPlayable(String.valueOf(num), full, gender, type);
    }

    /**
     * Get the localized prompt for the specified number.
     *
     * @param   num the number
     * @param   full whether to treat as a complete number
     * @param   gender the gender
     * @param   type the type
     * @return  the playable prompt
     */
    protected Playable getPlayable(float num, boolean full, int gender, int type)
            throws InvalidPromptArgumentException {
        if (num == 0) {
            return getPlayable(0L, full, gender, type);
        }
        return getPlayable(String.valueOf(num), full, gender, type);
    }

    /**
     * Get the localized prompt for the specified number.
     *
     * @param   snum the number
     * @param   full whether to treat as a complete number
     * @param   gender the gender
     * @param   type the type
     * @return  the playable prompt
     */
    protected Playable getPlayable(String snum, boolean full, int gender, int type)
            throws InvalidPromptArgumentException {
        // Base behaviour is validation only: a parse failure becomes a
        // PromptArgumentFormatException, and null tells subclasses to generate the prompt
        // themselves.
        try {
            NumberFormat.expand(snum);
            return null;
        } catch (NumberFormatException e) {
            throw new PromptArgumentFormatException(
                    "invalid number: " + snum, e);
        }
    }

    /**
     * Append prompt(s) to a queue.
     *
     * @param   queue the prompt queue
     * @param   context the user context
     * @param   args the NUMBER prompt's arguments
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object [] args)
            throws PromptException {
        // A null argument array plays nothing.
        if (args == null) {
            return;
        }
        boolean full = true;
        int gender = 0;
        int type = 0;
        // Arguments are read from last to first so later checks can overwrite earlier ones: a
        // fourth argument sets type, but with three arguments a numeric args[2] may also set type.
        if (args.length > 3) {
            Object o = args[3];
            if (! (o instanceof Number)) {
                throw new InvalidPromptArgumentException(
                        "invalid argument: " + o);
            }
            type = ((Number) o).intValue();
        }
        if (args.length > 2) {
            Object o1 = args[2], o2 = args[1];
            // When args[1] and args[2] are both numbers, args[2] is the type and args[1] the
            // gender; when only args[2] is a number it is the gender.
            if (! (o1 instanceof Number && o2 instanceof Number)) {
                if (o1 instanceof Number) {
                    gender = ((Number) o1).intValue();
                } else {
                    throw new InvalidPromptArgumentException(
                            "invalid argument: " + o1);
                }
            } else {
                type = ((Number) o1).intValue();
            }
        }
        if (args.length > 1) {
            Object o = args[1];
            // args[1] is either the full flag or, if numeric, the gender; any other type is
            // rejected.
            if (o instanceof Boolean) {
                full = ((Boolean) o).booleanValue();
            } else if (o instanceof Number) {
                gender = ((Number) o).intValue();
            } else {
                throw new InvalidPromptArgumentException(
                        "invalid argument: " + o);
            }
        }
        if (args.length > 0) {
            Object o = args[0];

            Playable playable;
            // Arbitrary-precision values go through their string form so they are not truncated to
            // long.
            if (o instanceof String || o instanceof BigInteger || o instanceof BigDecimal) {
                playable = getPlayable(String.valueOf(o), full, gender, type);
            } else if (o instanceof Float) {
                playable = getPlayable(((Float) o).floatValue(), full, gender, type);
            } else if (o instanceof Double) {
                playable = getPlayable(((Double) o).doubleValue(), full, gender, type);
            } else if (o instanceof Number) {
                // Other Number types such as Integer or Long are read through longValue.
                playable = getPlayable(((Number) o).longValue(), full, gender, type);
            } else {
                throw new InvalidPromptArgumentException(
                        "invalid argument: " + o);
            }
            playable.appendTo(queue, context);
        }
    }
}
