package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

/**
 * NumberGenerator implementation for Arabic (ar) used by all accents of Arabic
 * 
 * 
 */
public class ARNumberGenerator extends NumberGenerator {

	@Override
	protected Playable getPlayable(long num, boolean full, int gender, int type) {
		long n = num;
		// Gender 0 is treated as 1; only gender 2 selects the NUMBERS_F prompts below.
		if (gender == 0) {
			gender = 1;
		}
		
		if (full) {
			if (n == 0) {
				// e.g. zero
				return Constants.NUMBERS[0] ;
			}
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if (n < 0) {
				// e.g. minus
				prompts.add(Constants.NEGATIVE);
				n = Math.abs(n);
			}
			// More than 1000 trillions is rejected; 1000 trillions itself passes.
			long rem = (n / 1000000000000L);
			
			if (rem > 1000)
				throw new NumberFormatException(new StringBuffer().append("invalid number: ").append(num).toString());

			// Each group recurses on its count, then picks a group word: count 1 the singular, 2
			// the dual prompt, above 2 the plural. 2,000,000 plays 2, MILLIONS_AR2.
			if (rem > 0) {
				// from 0 to 1,000 trillion
				// e.g. number of trillions
				prompts.add(getPlayable(rem, full, gender, type));
				// e.g. triillion or trillions
				if (rem > 2)
					prompts.add(Constants.TRILLIONS);
				else if (rem == 2)
					// audio prompt for two trillion
					prompts.add(Constants.TRILLIONS_AR2);
				else
					// audio prompt for trillion
					prompts.add(Constants.TRILLION);
				n = n % 1000000000000L;
				if (n == 0) {
					// no trailing numbers
					return prompts;
				}

				// e.g. plus
				prompts.add(Constants.AND);
			}
			
			rem = (n / 1000000000L);
			if (rem > 0) {
				// from 0 to 1,000 billion
				// e.g. number of billions
				prompts.add(getPlayable(rem, full, gender, type));
				// e.g. billion or billions
				if (rem > 2)
					prompts.add(Constants.BILLIONS);
				else if (rem == 2)
					// audio prompt for two billion
					prompts.add(Constants.BILLIONS_AR2);
				else
					// audio prompt for billion
					prompts.add(Constants.BILLION);
				n = n % 1000000000L;
				if (n == 0) {
					// no trailing numbers
					return prompts;
				}

				// e.g. plus
				prompts.add(Constants.AND);
			}

			rem = (n / 1000000L);
			if (rem > 0) {
				// from 0 to 1,000 millions
				// e.g. number of millions
				prompts.add(getPlayable(rem, full, gender, type));
				if (rem > 2)
					// e.g. million or millions
					prompts.add(Constants.MILLIONS);
				else if (rem == 2)
					// audio prompt for two million
					prompts.add(Constants.MILLIONS_AR2);
				else
					// audio prompt for million
					prompts.add(Constants.MILLION);
				n = n % 1000000L;
				if (n == 0) {
					// no trailing numbers
					return prompts;
				}

				// e.g. plus
				prompts.add(Constants.AND);
			}

			rem = (n / 1000L);
			if (rem > 0) {
				// e.g. number of thousands
				prompts.add(getPlayable(rem, full, gender, type));
				if (rem > 2)
					// e.g. thousand or thousands
					prompts.add(Constants.THOUSANDS);
				else if (rem == 2)
					// audio prompt for two thousands
					prompts.add(Constants.THOUSANDS_AR2);
				else
					// audio prompt for thousand
					prompts.add(Constants.THOUSAND);

				// less than 1000
				n = n % 1000L;
				if (n <= 0) {
					// no trailing numbers
					return prompts;
				}

				// e.g. plus
				prompts.add(Constants.AND);
			}

			// One hundred plays HUNDRED alone; 300 plays 3, HUNDRED.
			rem = (n / 100L);
			if (rem > 0) {
				// from one to nine hundred
				if (rem != 1L) {  // one hundred is one-syllable; two hundred is two-syllable; etc.
					// e.g. number of hundreds
					prompts.add(getPlayable(rem, full, gender, type));
				}
				prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);

				n = n % 100L;
				if (n <= 0) {
					// no trailing numbers
					return prompts;
				}

				// e.g. plus
				prompts.add(Constants.AND);
			}

			// n is 1 to 99 here, used directly as an index into NUMBERS or NUMBERS_F.
			if (n > 0) {
				// from one to ninety nine
				if (gender == 2) {
					// e.g. number of ones
					prompts.add(Constants.NUMBERS_F[(int)n]);
				}
				else {
					// e.g. number of ones
					prompts.add(Constants.NUMBERS[(int)n]);
				}
			}

			return prompts;
		}

		// Digit-by-digit mode: zero alone plays oh, and each 0 digit also plays oh.
		if (n == 0) {
			// e.g. oh
			return com.cisco.prompt.impl.gen.Constants.OH;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		if (n < 0) {
			// e.g. minus
			prompts.add(Constants.NEGATIVE);
			n = Math.abs(n);
		}

		// Math.abs of Long.MIN_VALUE stays negative, so its minus sign would reach the digit
		// lookup.
		char[] cnum = String.valueOf(n).toCharArray();
		for (int i = 0; i < cnum.length; i++) {
			char c = cnum[i];

			// get the prompts for each digit
			prompts.add(c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
		}
		return prompts;
	}

	protected Playable getPlayable(String snum, boolean full, int gender, int type) throws InvalidPromptArgumentException {
		// Gender 0 becomes 1 before the parent check, so the parent sees gender 1.
		if (gender == 0) {
			gender = 1;
		}
		Playable p = super.getPlayable(snum, full, gender, type);
		if (p != null) {
			return p;
		}
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		// An empty expanded string has no first char, so the cnum[0] read throws.
		String s = NumberFormat.expand(snum);
		char[] cnum = s.toCharArray();
		int i = 0;
		if (cnum[0] == '-') {
			// e.g. minus
			prompts.add(Constants.NEGATIVE);
			i++;
		}

		if (full) {
			// find the position of the decimal point (if any)
			int j = s.indexOf('.');

			boolean empty = true;
			boolean decimal = true;
			String whole;
			// The whole part is the text after any sign, up to the decimal point; without a point
			// the digit loop is skipped by setting i to the end.
			if (j == -1) {
				// no decimal point
				whole = (i == 0  ?  s  :  s.substring(i));
				// skip to end of string
				i = cnum.length;
				decimal = false;
			}
			else {
				whole = s.substring(i, j);
				// continue from the decimal point
				i = j;
			}

			// expand lhs
			if (whole.length() > 15)
				throw new NumberFormatException(new StringBuffer().append("invalid number: ").append(snum).toString());

			Long lhs = new Long(whole);
			// get the prompts for the whole part
			prompts.add(getPlayable(lhs.longValue(), full, gender, type));

			if (!decimal) {
				// no decimal point, so no rhs
				return prompts;
			}
		}
		// Starts at the decimal point in full mode, or at the first digit otherwise; each fraction
		// digit is read alone.
		for (; i < cnum.length; i++) {
			char c = cnum[i];

			// check for the decimal point
			if (c == '.') {
				// e.g. point
				prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
			}
			else {

				// get the prompt for each digit
				prompts.add(c == '0' ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
			}
		}
		return prompts;
	}

}
