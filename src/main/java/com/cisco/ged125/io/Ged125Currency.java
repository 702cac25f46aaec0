/*
 * A message field holding a Currency. On reading, a string of the field's length is passed through
 * toISO and wrapped in a Currency. On building, the Currency must be non-null and its string form
 * at most 10 characters. writeMFIELD writes that string form after the superclass part, so a name
 * read from the stream is written back as its code.
 */
package com.cisco.ged125.io;

import com.cisco.util.Currency;

import java.io.IOException;

public class Ged125Currency extends 
                                 Ged125MessageField {
	// Maps a currency name to its ISO code; other values are returned unchanged
	private static String toISO (String currency) {
		// Only strings longer than three characters are compared, so a three-letter code such as
		// "USD" is returned untouched. Names match ignoring case, so "Dollar" and "DOLLAR" both
		// give Currency.US's code, while "rupee" falls through unchanged.
		if (currency.length() > 3) {
			if (currency.equalsIgnoreCase("dollar")) {
				return Currency.US.getCurrency();
			}
			if (currency.equalsIgnoreCase("euro")) {
			    return Currency.EURO.getCurrency();
			}
			if (currency.equalsIgnoreCase("pound")) {
			    return Currency.UK.getCurrency();
			}
			if (currency.equalsIgnoreCase("franc")) {
			    return Currency.FRANCE.getCurrency();
			}
			if (currency.equalsIgnoreCase("mark")) {
			    return Currency.GERMANY.getCurrency();
			}
			if (currency.equalsIgnoreCase("lira")) {
			    return Currency.ITALY.getCurrency();
			}
			if (currency.equalsIgnoreCase("peseta")) {
			    return Currency.SPAIN.getCurrency();
			}
		}
		return currency;
	}

    public final Currency    value;

    Ged125Currency () {
        this.value = null;
    }

    Ged125Currency (short tag, short length,
                            Ged125InputStream in) throws IOException {
        super(tag);
        this.value = new Currency(toISO(in.readSTRING(length)));
    }

    public Ged125Currency (Currency value) {
        super(CURRENCY_TAG);

        if (value == null) {
            throw new IllegalArgumentException(
                      "invalid null value");
        }
        if (value.toString().length() > 10) {
            throw new IllegalArgumentException(
                      "invalid currency: " + value);
        }
        this.value = value;
    }

    protected void writeMFIELD (Ged125OutputStream out) 
				     throws IOException {
        super.writeMFIELD(out);
        out.writeSTRING(value.toString());
    }

    public String toString () {
        return value.toString();
    }
}
