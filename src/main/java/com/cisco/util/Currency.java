package com.cisco.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * The Currency class is a value type naming a currency by its
 * ISO 4217 code (for example "USD"). Currencies are kept in scripts,
 * so the class is <tt>Serializable</tt>; two currencies are equal when
 * their codes are.
 * <P>
 * A default currency is held for the whole JVM; it is used when an
 * amount is given without a currency.
 */
public final class Currency implements Serializable {
	
	/**
	 * The value is fixed so that currencies serialized in scripts still load after the class
	 * changes.
	 */
	static final long serialVersionUID = 3526497317812839573L;
	
	/** The US dollar. */
	public static final Currency US = new Currency("USD");
	
	/** The pound sterling. */
	public static final Currency UK = new Currency("GBP");
	
	/** The euro. */
	public static final Currency EURO = new Currency("EUR");
	
	/** The French franc. */
	public static final Currency FRANCE = new Currency("FRF");
	
	/** The German mark. */
	public static final Currency GERMANY = new Currency("DEM");
	
	/** The Italian lira. */
	public static final Currency ITALY = new Currency("ITL");
	
	/** The Spanish peseta. */
	public static final Currency SPAIN = new Currency("ESP");
	
	/** The default currency. */
	private static Currency defaultCurrency = US;
	
	/** The currency code, in upper case. */
	private final String currency;
	
	/**
	 * Creates the currency with the given code.
	 * @param currency The ISO 4217 code; case is not significant
	 * @throws NullPointerException If the code is null.
	 */
	public Currency(String currency) {
		// The code is trimmed and upper-cased with a fixed locale, so the result does not depend
		// on the default locale. " usd " becomes "USD", and a null code throws
		// NullPointerException.
		this.currency = currency.trim().toUpperCase(Locale.ENGLISH);
	}
	
	/**
	 * Returns the default currency.
	 * @return The default currency
	 */
	public static Currency getDefault() {
		return defaultCurrency;
	}
	
	/**
	 * Sets the default currency.
	 * @param currency The new default currency
	 */
	public static void setDefault(Currency currency) {
		defaultCurrency = currency;
	}
	
	/**
	 * Returns the ISO 4217 code of this currency.
	 * @return The currency code
	 */
	public String getCurrency() {
		return currency;
	}
	
	/**
	 * Returns the name of this currency in the default locale, or its
	 * code when the name is not known.
	 * @return The display name
	 */
	public String getDisplayName() {
		try {
			// java.util.Currency rejects unknown codes with IllegalArgumentException. In that case
			// the code itself is returned.
			return java.util.Currency.getInstance(currency).getDisplayName();
		} catch (IllegalArgumentException e) {
			return currency;
		}
	}
	
	public boolean equals(Object o) {
		// The codes compared are normalized, so new Currency("usd") equals US.
		return (o instanceof Currency) && currency.equals(((Currency) o).currency);
	}
	
	public int hashCode() {
		return currency.hashCode();
	}
	
	/**
	 * Returns the currency code.
	 * @return The currency code
	 */
	public String toString() {
		return currency;
	}
}
