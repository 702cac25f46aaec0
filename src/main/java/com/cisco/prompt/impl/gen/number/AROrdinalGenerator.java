package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * OrdinalGenerator implementation for Arabic (ar) used by all accents of Arabic
 * 
 * 
 */
public class AROrdinalGenerator extends OrdinalGenerator {

	protected Playable getPlayable(int num, int gender) throws InvalidPromptArgumentException {
		if (gender == 0) {
			gender = 1;
		}
		// Gender 0 is treated as 1; the parent result wins when non-null.
		Playable p = super.getPlayable(num, gender);
		if (p != null)
			return p;

		// Values up to 100 are direct lookups; a negative num would fail the array index.
		if (num <= 100) {

			// return ordinals from 0 to 100
			if (gender == 2)
				return Constants.ORDINALS_F[num];
			else
				return Constants.ORDINALS[num];
		}

		int hundreds_mod = (num % 100);
		int thousands_mod = (num % 1000);
		// For 1234: thousands 1, thousands_ex 1000, hundreds 12, hundreds_ex 1200, tens_units 34.
		int thousands = num / 1000;
		int thousands_ex = thousands * 1000;
		int hundreds = num / 100;
		int hundreds_ex = hundreds * 100;
		int tens_units = num - hundreds_ex;

		if (hundreds_mod == 0) {
			// Exact thousands play the thousand count and THOUSANDTH: 4000 as four, thousandth.
			if (thousands_mod == 0) {
				// e.g. 4th thousandth

				ConcatenatedPrompt prompts = new ConcatenatedPrompt();
				// e.g. four
				prompts.add(new GeneratedNumber(thousands, gender));
				// e.g. thousandth
				prompts.add(Constants.THOUSANDTH);
				return prompts;
			}

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			// For 5300 this plays 5000, then 300 becomes 3, hundredth.
			if (num > 1000) {
				// e.g. five thousand
				num = num - thousands_ex;
				prompts.add(new GeneratedNumber(thousands_ex, gender));
			}
			if (hundreds_mod == 0) {
				// e.g. 4th hundredth
				if ((num / 100) != 1) {
					// e.g. four if number is four hundred... 
					// ...otherwise (num = 100) just "hundred"
					prompts.add(new GeneratedNumber(num / 100, gender));
				}
				// e.g. hundredth
				prompts.add(Constants.HUNDREDTH);
				return prompts;
			}
		}

		// Other values play the whole hundreds then the ordinal of the last two digits: 534 as
		// 500, 34th. tens_units is below 100, so the lookup stays in range.
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		// e.g. five hundred or six hundred etc.
		prompts.add(new GeneratedNumber(hundreds_ex, gender));

		// e.g. eleventh or twelfth etc.
		if (gender == 2)
			prompts.add(Constants.ORDINALS_F[tens_units]);
		else
			prompts.add(Constants.ORDINALS[tens_units]);

		return prompts;
	}

}
