/*
 * Workflow variable holding a Currency that starts at Currency.getDefault(), with a text form of a
 * code in brackets such as C[USD]. setValue parses that form and getEditString writes it back, so
 * a value survives editing, while getDisplayString adds the currency's display name for showing to
 * users.
 */
package com.cisco.wfframework.variables;

import com.cisco.util.Currency;
import com.cisco.wfframework.domain.WFVariable;

public class CurrencyVariable
	extends WFVariable {
    static final long serialVersionUID = 3758991742735363067L;
    private String name = "";
	private String typeName = "com.cisco.util.Currency";
	private String friendlyTypeName = "Currency";
	private Object value = Currency.getDefault();

	/**
	 * Constructor for the CurrencyVariable
	 */
	public CurrencyVariable() {
		super("", "com.cisco.util.Currency", Currency.getDefault());
	}

	/**
	 * @see WFVariable#getName()
	 */

	public String getName() {
		return name;
	}

	/**
	 * @see WFVariable#setName(String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see WFVariable#getTypeName()
	 */
	public String getTypeName() {
		return typeName;
	}

	public String getFriendlyTypeName() {
		return friendlyTypeName;
	}

	/**
	 * @see WFVariable#getValue()
	 */
	public Object getValue() {
		return super.getValue();
	}

	/**
	 * @throws Exception
	 * @see WFVariable#setValue(String)
	 */
	public void setValue(String val) throws Exception {
		// NOTE: Use C[USD] as the string representation for CurrencyVariable.

		if ((val == null) || (val.length() == 0)) {
			super.setValue((Object) null);
			return;
		}

		// The prefix check accepts an upper- or lower-case C, and the closing bracket is required
		// as well.
		if (! val.startsWith("C[") && ! val.startsWith("c[")) {
			throw new Exception ("The entered value " + val + " is not a valid currency: missing initial \'C[\'");
		}

		if (! val.endsWith("]")) {
			throw new Exception ("The entered value " + val + " is not a valid currency: missing ending square bracket");
		}

		// "C[]" has length 3 and clears the value; "C[USD]" has length 6 and passes "USD" to
		// Currency. Any other length, such as "C[US]", is rejected.
		if (val.length() == 3) {
			super.setValue((Object) null);
		} else {
			if (val.length() == 6) {
				super.setValue(new Currency(val.substring(2, (val.length() - 1))));
			} else {
				throw new Exception ("The entered value " + val + " is not a valid currency");
			}
		}
	}

    public String getEditString() {
	    Object val = getValue();
	    if (val == null) {
		    // Null shows as empty text, which setValue reads back as null.
		    return "";
		}

		// Wraps the Currency's toString in the same C[...] form that setValue reads.
		return "C[" + val.toString() + "]";
    }

    public String getDisplayString() {
	    Object val = getValue();
	    if (val == null) {
		    return "null";
		}

		// Shows the display name followed by the bracketed currency text, or "null" when no value
		// is set.
		return ((Currency) val).getDisplayName() + " [" + val + "]";
    }

	/**
	 * @see WFVariable#newInstance()
	 */
	public WFVariable newInstance() {
		return new CurrencyVariable();
	}
}
