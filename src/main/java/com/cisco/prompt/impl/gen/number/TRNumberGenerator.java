/*
 * Speaks numbers in Turkish as chains of prompts, either as number words or digit by digit. The
 * long overload splits a value into trillion, billion, million, thousand and hundred groups. It
 * calls itself for each group count and ends with one NUMBERS entry for the rest below one
 * hundred. The String overload first lets the superclass answer; when that gives null, it groups
 * the digit string the same way, uses TENS and TEENS for the last two digits, and then reads any
 * fraction. A count of one before thousand or hundred is left unspoken.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * A turkish implementation of NumberGenerator.
 *
 * @see com.cisco.prompt.impl.gen.number.Constants
 */
public class TRNumberGenerator extends NumberGenerator {
    /**
     * In full mode the magnitude must stay below 1001 trillion or a NumberFormatException is
     * thrown. Non-full mode reads each digit separately.
     */
    protected Playable getPlayable(long num, boolean full, int gender,
                                   int formFlag) {
	if (full) {
	    long n = num;
	    if (n == 0) return Constants.NUMBERS[0];
	    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	    if (n < 0) {
		prompts.add(Constants.MINUS);
		n = Math.abs(n);
	    }
	    long i = n / 1000000000000L;
	    // For example, 5,000,000,000,000 gives i = 5, which is spoken as the prompt for 5 and then
	    // TRILLION.
	    if (i > 1000) {
		throw new NumberFormatException
		    (new StringBuffer().append("invalid number: ")
		     .append(num).toString());

	    }
	    else if (i > 0L) {
		// Each group count is at most 999 here, except the trillion count, so the recursion always
		// ends in the lower groups.
		prompts.add(getPlayable(i, full, gender, formFlag));
		prompts.add(Constants.TRILLION);
		n %= 1000000000000L;
		// Returning as soon as the rest is zero keeps 2,000,000 from speaking any trailing zero.
		if (n == 0L) return prompts;
	    }
	    i = n / 1000000000L;
	    if (i > 0L) {
		prompts.add(getPlayable(i, full, gender, formFlag));
		prompts.add(Constants.BILLION);
		n %= 1000000000L;
		if (n == 0L) return prompts;
	    }
	    i = n / 1000000L;
	    if (i > 0L) {
		prompts.add(getPlayable(i, full, gender, formFlag));
		prompts.add(Constants.MILLION);
		n %= 1000000L;
		if (n == 0L) return prompts;
	    }
	    i = n / 1000L;
	    if (i > 0L) {
                // Skipping a count of one makes 1000 just THOUSAND, while 2000 is the prompt for 2
                // and then THOUSAND. 1234 becomes THOUSAND, the prompt for 2, HUNDRED, then
                // NUMBERS[34].
                if (i > 1L) {
                    prompts.add(getPlayable(i, full, gender, formFlag));
                }
		prompts.add(Constants.THOUSAND);
		n %= 1000L;
		if (n <= 0L) return prompts;
	    }
	    i = n / 100L;
	    if (i > 0L) {
		if (i > 1L) {
		    prompts.add(getPlayable(i, full, gender, formFlag));
		}
		prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
		n %= 100L;
		if (n <= 0L) return prompts;
	    }
	    // The remainder here is 1 to 99 and indexes NUMBERS directly, so that table is read at
	    // indices up to 99.
	    if (n > 0L) prompts.add(Constants.NUMBERS[(int) n]);

	    return prompts;
	}
	else {
	    // Digit mode uses the shared ZERO prompt for every zero, not NUMBERS[0].
	    if (num == 0) return com.cisco.prompt.impl.gen.Constants.ZERO;
	    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	    if (num < 0) {
		prompts.add(Constants.MINUS);
		num = Math.abs(num);
	    }
	    char[] cnum = String.valueOf(num).toCharArray();
	    for (int i = 0; i < cnum.length; i++) {
		char c = cnum[i];
		prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.ZERO
                            : Constants.NUMBERS[c - '0']);
	    }
	    return prompts;
	}
    }

    /**
     * When the superclass returns null, the string is expanded with NumberFormat.expand and read
     * from the sign through any fraction. Index i tracks where the fraction loop below must start.
     */
    protected Playable getPlayable(String snum, boolean full, int gender,
                                   int formFlag)
	throws InvalidPromptArgumentException {
	Playable p = super.getPlayable(snum, full, gender, formFlag);
	if (p != null) return p;
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	String s = NumberFormat.expand(snum);
	char[] cnum = s.toCharArray();
	int i = 0;
	if (cnum[0] == '-') {
	    prompts.add(Constants.MINUS);
	    i++;
	}

	if (full) {
	    int j = s.indexOf('.');
	    String whole;
	    boolean empty = true;
	    boolean decimal = true;
	    // With no decimal point, i jumps to the end so that the fraction loop does nothing.
	    if (j == -1) {
		whole = (i == 0) ? s : s.substring(i); 
		i = cnum.length;
		decimal = false;
	    }
	    else {
		whole = s.substring(i, j);
		// Here i points at the '.', so the fraction loop begins by speaking POINT.
		i = j;
	    }

	    if (whole.length() > 15) {
		throw new NumberFormatException
		    (new StringBuffer().append("invalid number: ")
		     .append(snum).toString());
	    }
	    else if (whole.length() > 12) {
		// For a 14-digit whole part, k = 2, so the first two digits give the trillion count and
		// the last 12 carry on.
		int k = whole.length() - 12;
		String numTrillions = whole.substring(0, k);
		prompts.add(getPlayable(numTrillions, full, gender, formFlag));
		prompts.add(Constants.TRILLION);
		empty = false;
		whole = whole.substring(k);
		whole = strip0(whole);
		// This is the only early return in the grouping, and it applies only to a whole number
		// with no fraction.
		if (whole.length() == 0 && !decimal) return prompts;
	    }
	    if (whole.length() > 9) {
		int k = whole.length() - 9;
		String numBillions = whole.substring(0, k);
		prompts.add(getPlayable(numBillions, full, gender, formFlag));
		prompts.add(Constants.BILLION);
		empty = false;
		whole = whole.substring(k);
		whole = strip0(whole);
	    }
	    if (whole.length() > 6) {
		int k = whole.length() - 6;
		String numMillions = whole.substring(0, k);
		prompts.add(getPlayable(numMillions, full, gender, formFlag));
		prompts.add(Constants.MILLION);
		empty = false;
		whole = whole.substring(k);
		whole = strip0(whole);
	    }
	    if (whole.length() > 3) {
		int k = whole.length() - 3;
		String numThousands = whole.substring(0, k);
		if (!numThousands.equals("1")) {
		    prompts.add(getPlayable(numThousands, full, gender,
                                            formFlag));
		}
		prompts.add(Constants.THOUSAND);
		empty = false;
		whole = whole.substring(k);
		whole = strip0(whole);
	    }
	    if (whole.length() > 2) {
		int k = whole.length() - 2;
		String numHundreds = whole.substring(0, k);
		if (!numHundreds.equals("1")) {
		    prompts.add(getPlayable(numHundreds, full, gender,
                                            formFlag));
		}
		prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
		empty = false;
		whole = whole.substring(k);
		whole = strip0(whole);
	    }

	    // For "45", the code adds TENS[4] and leaves "5" for the single-digit step. For "17", it
	    // adds TEENS[7] and nothing more.
	    if (whole.length() == 2) {
		int num = (whole.charAt(0) - '0');
		if (num >= 2) {
		    prompts.add(Constants.TENS[num]);
		    empty = false;
		    whole = whole.substring(1);
		}
		else {
		    num = (whole.charAt(1) - '0');
		    prompts.add(Constants.TEENS[num]);
		    empty = false;
		    whole = "";
		}
	    }

	    if (whole.length() == 1) {
		if (whole.charAt(0) != '0') {
		    prompts.add(Constants.NUMBERS[whole.charAt(0) - '0']);
		}
		else if (empty) {
		    prompts.add(Constants.NUMBERS[0]);
		}
	    }

	    if (!decimal) return prompts;
	}

	for (; i < cnum.length; i++) {
	    char c = cnum[i];
	    if (c == '.') {
		prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
	    }
	    else if (c == '0') {
		prompts.add(com.cisco.prompt.impl.gen.Constants.ZERO);
	    }
  	    else if (full) {
                // Strip trailing zeros before passing the decimal
                // fraction to recursive call.
                while (s.endsWith("0")) {
                    s = s.substring(0, s.length()-1);
                }
                // The digit at i is nonzero, so trimming trailing zeros never reaches i. For
                // example, "3.0450" speaks POINT, ZERO, and then the full reading of "45".
                prompts.add(getPlayable(s.substring(i), full, gender,
                                        formFlag));
                return prompts;
            }
	    else prompts.add(Constants.NUMBERS[c - '0']);
	}
	return prompts;
    }
}
