/*
 * Speaks Chinese numbers either as full quantities or digit by digit. Full quantities are grouped
 * by trillion, hundred million, ten thousand, thousand and hundred, and each group count is spoken
 * by recursing into the same method. ZERO and CN_TENS_UNITS handle small remainders. The String
 * overload speaks a sign, a whole part through the long overload, and fraction digits one by one.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class CNNumberGenerator extends NumberGenerator {

	protected Playable getPlayable(long num, boolean full, int gender, int type) {
		long n = num;
		if (full) {
			if (n == 0) {
				return Constants.NUMBERS[0] ;
			}
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if (n < 0) {
				prompts.add(Constants.NEGATIVE);
				n = Math.abs(n);
			}
			// Counts above 1000 trillion throw NumberFormatException. Each count is itself built
			// recursively: 123,456,789 gives 1 UNITS_100M, then 2345 UNITS_10K, then 6 THOUSAND, 7
			// HUNDRED and NUMBERS[89].
			long rem = (n / 1000000000000L);
			if (rem > 1000)
				throw new NumberFormatException(new StringBuffer().append("invalid number: ").append(num).toString());
			if (rem > 0) {
				prompts.add(getPlayable(rem, full, gender, type));
				prompts.add(Constants.TRILLION);
				n = n % 1000000000000L;
				if (n == 0) {
					return prompts;
				}
			}
			// units of one hundred million
			rem = (n / 100000000L);
			if (rem > 0) {
				prompts.add(getPlayable(rem, full, gender, type));
				prompts.add(Constants.UNITS_100M);
				n = n % 100000000L;
				if (n == 0) {
					return prompts;
				}
			}
			// units of ten thousand
			rem = (n / 10000L);
			if (rem > 0) {
				prompts.add(getPlayable(rem, full, gender, type));
				prompts.add(Constants.UNITS_10K);
				n = n % 10000L;
				if (n == 0) {
					return prompts;
				}
			}
			rem = (n / 1000L);
			if (rem > 0) {
				prompts.add(getPlayable(rem, full, gender, type));
				prompts.add(Constants.THOUSAND);
				n = n % 1000L;
				if (n <= 0) {
					return prompts;
				}
				// After a thousands count, a remainder of 1 to 19 ends with CN_TENS_UNITS, while
				// 20 to 99 gets ZERO and then falls through to NUMBERS. So 1015 ends with
				// CN_TENS_UNITS[15], and 1050 ends with ZERO then NUMBERS[50].
				if (n <= 19) {
					prompts.add(Constants.CN_TENS_UNITS[(int)n]);
					return prompts;
				}
				if (n <= 99) {
					prompts.add(com.cisco.prompt.impl.gen.Constants.ZERO);
				}
			}
			rem = (n / 100L);
			if (rem > 0) {
				prompts.add(getPlayable(rem, full, gender, type));
				prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
				n = n % 100L;
				if (n <= 0) {
					return prompts;
				}
				// Same small-remainder rule after hundreds, but with no zero inserted: 115 ends
				// with CN_TENS_UNITS[15], and 150 ends with NUMBERS[50].
				if (n <= 19) {
					prompts.add(Constants.CN_TENS_UNITS[(int)n]);
					return prompts;
				}
			}
			if (n > 0) {
				// Reached with n below 100, which indexes NUMBERS directly.
				prompts.add(Constants.NUMBERS[(int)n]);
			}
			return prompts;
		}
		// In digit-by-digit mode, zero alone and each 0 digit play OH, so 205 gives NUMBERS[2],
		// OH, NUMBERS[5].
		if (n == 0) {
			return com.cisco.prompt.impl.gen.Constants.OH;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		if (n < 0) {
			prompts.add(Constants.NEGATIVE);
			n = Math.abs(n);
		}
		char[] cnum = String.valueOf(n).toCharArray();
		for (int i = 0; i < cnum.length; i++) {
			char c = cnum[i];
			prompts.add(c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
		}
		return prompts;
	}

	protected Playable getPlayable(String snum, boolean full, int gender, int type) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(snum, full, gender, type);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		String s = NumberFormat.expand(snum);
		char[] cnum = s.toCharArray();
		// A leading minus adds NEGATIVE and moves i past it. The whole part parsed below therefore
		// carries no sign, and the long overload adds no second NEGATIVE.
		int i = 0;
		if (cnum[0] == '-') {
			// e.g. minus
			prompts.add(Constants.NEGATIVE);
			i++;
		}
		if (full) {
			int j = s.indexOf('.');
			boolean empty = true;
			boolean decimal = true;
			String whole;
			if (j == -1) {
				// Without a decimal point, the rest of the string is the integer and i jumps to
				// the end, so the digit loop is skipped. With one, i stops at the point, so the
				// loop begins by playing POINT.
				whole = (i == 0  ?  s  :  s.substring(i));
				i = cnum.length;
				decimal = false;
			}
			else {
				whole = s.substring(i, j);
				i = j;
			}
			// A whole part longer than 15 characters throws NumberFormatException before parsing.
			if (whole.length() > 15)
				throw new NumberFormatException(new StringBuffer().append("invalid number: ").append(snum).toString());
			Long lhs = new Long(whole);
			prompts.add(getPlayable(lhs.longValue(), full, gender, type));
			if (!decimal) {
				return prompts;
			}
		}
		// Fraction digits, or every character when not full, are spoken one by one: "-12.05" in
		// full mode gives NEGATIVE, 12, POINT, OH, NUMBERS[5].
		for (; i < cnum.length; i++) {
			char c = cnum[i];
			if (c == '.') {
				prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
			}
			else {
				prompts.add(c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
			}
		}
		return prompts;
	}

}
