/*
 * Turns a telephone-number string into a chain of prompts and appends it to a queue. appendTo
 * passes its first argument to getPlayable. That method normalizes the string to digits, *, #,
 * lowercase a–d, x and single dashes, then runs preProcess (only when no separator was seen) and
 * postProcess. It then maps each remaining character to a prompt. Subclasses override the two
 * hooks to regroup digits; postProcess may also emit 'h' to request a spoken hundreds number.
 */
package com.cisco.prompt.impl.gen.phone;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

/**
 * A generic implementation of PromptGenerator interface.
 * <p>
 * User may extend this class and override the preProcess / postProcess method
 * to support specific phone numbers.
 *
 * @see com.cisco.prompt.impl.gen.phone.Constants
 */
public class GenericTelephoneNumberGenerator
	implements PromptGenerator, Constants {

    public String preProcess(String tel) {
        // do nothing
        return tel;
    }

    public String postProcess(String tel) {
        // do nothing
        return tel;
    }

    protected Playable getPlayable(String tel)
            throws InvalidPromptArgumentException {

        String snum = tel.trim();
        if (snum.length() == 0) {
	    throw new PromptArgumentFormatException
                (new StringBuffer().append
                 ("invalid telephone number: ").append(tel).toString());
        }
        char[] cnum = snum.toCharArray();
        StringBuffer buf = new StringBuffer();
        // dashed records any separator. pdash starts true, so leading separators add no dash and a
        // run of separators becomes a single dash.
        boolean dashed = false;
        boolean pdash = true;
        boolean military = false;
        for (int ii = 0; ii < cnum.length; ii++) {
            char c = cnum[ii];
            if (c == '-' || c == ' ' || c == '(' || c == ')') {
                dashed = true;
                // A separator in the last position adds nothing, so "555-" normalizes to "555".
                if (!pdash && ii != cnum.length-1) {
                    pdash = true;
                    buf.append('-');
                }
            }
            else if (Character.isDigit(c) || c == '*' || c == '#') {
                pdash = false;
                buf.append(c);
            }
            else if (c >= 'A' && c <= 'D') {
                pdash = false;
                military = true;
                buf.append(Character.toLowerCase(c));
            }
            else if (c >= 'a' && c <= 'd') {
                pdash = false;
                military = true;
                buf.append(c);
            }
            else if (c == 'x' || c == 'X') {
                // Setting pdash after x means a separator right after the extension mark adds no
                // dash.
                pdash = true;
                buf.append('x');
            }
            else {
	        throw new PromptArgumentFormatException
                    (new StringBuffer().append
                     ("invalid digit: ").append(c).toString());
	    }
        }
        snum = buf.toString();
        // Input made only of separators, such as "()", leaves an empty buffer and is rejected
        // here.
        if (snum.length() == 0) {
	    throw new PromptArgumentFormatException
                (new StringBuffer().append
                 ("invalid telephone number: ").append(tel).toString());
        }
        if (!dashed) {
            // Input such as "*67", with no separators or letters, is spoken as STAR and then the
            // number 67 instead of digit by digit.
            if (snum.length() == 3 && snum.charAt(0) == '*' && !military) {
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                prompts.add(STAR);
                prompts.add(new GeneratedNumber(snum.substring(1, 3)));
                return prompts;
            }
            snum = preProcess(snum);
        }

        cnum = postProcess(snum).toCharArray();
	ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        for (int ii = 0; ii < cnum.length; ii++) {
            char c = cnum[ii];
            if (c == '-') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.SILENCE25);
            }
            else if (c >= 'a' && c <= 'd') {
                prompts.add(ABCD[c-'a']);
            }
            else if (c >= 'A' && c <= 'D') {
                prompts.add(ABCD[c-'A']);
            }
            else if (c == '*') {
                prompts.add(STAR);
            }
            else if (c == '#') {
                prompts.add(POUND);
            }
            else if (c == 'x') {
                prompts.add(EXTENSION);
            }
            else if (c == 'h') {
                // 'h' never comes from normalization, only from postProcess. The next character is
                // the hundreds digit and the one after is skipped, so "h80" yields
                // GeneratedNumber(800).
                prompts.add(new GeneratedNumber(100*(cnum[++ii]-'0')));
                ii++;
            }
            else {
                // Any other character is treated as a digit, so postProcess output must hold only
                // the characters handled above.
                prompts.add(DTMFS[c-'0']);
            }
        }
        return prompts;
    }

    public void appendTo(PromptQueue queue, PromptContext context,
                         Object[] args) throws PromptException {
        // Null or empty args append nothing. A first argument that is not a String raises
        // InvalidPromptArgumentException.
        if (args != null && args.length > 0) {
            Object o = args[0];
            if (o instanceof String) {
                Playable p = getPlayable((String) o);
                p.appendTo(queue, context);
                return;
            }
            throw new InvalidPromptArgumentException
                (new StringBuffer().append
                 ("invalid argument: ").append(args[0]).toString());
        }
    }
}
