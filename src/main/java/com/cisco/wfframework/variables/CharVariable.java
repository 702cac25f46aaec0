package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

public class CharVariable
	extends WFVariable {
    static final long serialVersionUID = -5443350445598619307L;
    private String name = "";
	private String typeName = "java.lang.Character";
	private String friendlyTypeName = "Character";
	private String value = "";

	/**
	 * Constructor for CharVariable
	 */
	public CharVariable() {
		super("", "java.lang.Character", new Character('\0'));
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
		// A null string clears the value and an empty string sets NUL; both return before any
		// quote check.
		if (val == null) {
			super.setValue((Object) null);
			return;
		}

		if (val.length() == 0) {
			super.setValue(new Character('\000'));
			return;
		}

		if (! val.startsWith("'")) {
			throw new Exception ("The entered value " + val + " is not a valid character");
		}

		// The length test rejects a lone "'", which both starts and ends with a quote.
		if ((val.length() < 2) || ( ! val.endsWith("'")) ) {
			throw new Exception ("The entered value " + val + " is not a valid character: missing ending single quote");
		}

		// Strips the enclosing quotes, so "'x'" becomes "x" and "''" becomes empty, which also
		// yields NUL.
		val = val.substring(1, val.length() - 1);
		if (val.length() == 0) {
			super.setValue(new Character('\000'));
			return;
		}

		if (val.length() == 1) {
			super.setValue(new Character(val.charAt(0)));
			return;
		}

		int len = val.length();
		int i = 0;
		char c = val.charAt(i++);

		if (c != '\\') {
			throw new Exception ("The entered value " + val + " is not a valid character");
		}

		c = val.charAt(i++);
		if ((c == 'u') || (c == 'U')) {
			if (len != 6) {
				throw new Exception ("The entered value " + val + " is not a valid character: malformed \\uxxxx encoding");
			}

			int value = 0;
			for (int x = 0; x < 4; x++) {
				c = val.charAt(i++);
				switch (c) {
				 case '0' :
				 case '1' :
				 case '2' :
				 case '3' :
				 case '4' :
				 case '5' :
				 case '6' :
				 case '7' :
				 case '8' :
				 case '9' :
					// Each digit shifts the total one nibble to the left; for "00e9", the e leaves
					// 14 and the 9 makes 14*16+9 = 233.
					value = (value << 4) + c - '0';
					break;

				 case 'a' :
				 case 'b' :
				 case 'c' :
				 case 'd' :
				 case 'e' :
				 case 'f' :
					value = (value << 4) + 10 + c - 'a';
					break;

				 case 'A' :
				 case 'B' :
				 case 'C' :
				 case 'D' :
				 case 'E' :
				 case 'F' :
					value = (value << 4) + 10 + c - 'A';
					break;

				 default :
					throw new Exception ("The entered value " + val + " is not a valid character: malformed \\uxxxx encoding");
				}
			}
			super.setValue(new Character((char) value));
			return;
		}

		// Any other escape must be a single character after the backslash, so "\ab" fails here.
		if (len != 2) {
			throw new Exception ("The entered value " + val + " is not a valid character: malformed \\x encoding");
		}

		if (c == 't') {
			super.setValue(new Character('\t'));
		} else
		if (c == 'r') {
			super.setValue(new Character('\r'));
		} else
		if (c == '0') {
			super.setValue(new Character('\000'));
		} else
		if (c == 'n') {
			super.setValue(new Character('\n'));
		} else
		if (c == 'f') {
			super.setValue(new Character('\f'));
		} else {
			// An escape not listed above maps to the character itself, so "\'" gives a quote and
			// "\\" gives a backslash.
			super.setValue(new Character(c));
		}
	}

	public String getEditString() {
		Object val = getDisplayString();
		return (val == null) ? null : ((val.equals("'\0'")) ? "''" : val.toString());
	}

	public String getDisplayString() {
		Object val = (Character) getValue();
		if (val == null) return null;
		char c = ((Character) val).charValue();
		switch (c) {
		 case '\0' :
			return "'\\0'";

		 case '\n' :
			return "'\\n'";

		 case '\f' :
			return "'\\f'";

		 case '\t' :
			return "'\\t'";

		 case '\r' :
			return "'\\r'";

		 case '\\' :
			return "'\\\\'";

		 default :
			if ((c < ' ') || (c > '~')) {
				StringBuffer buf = new StringBuffer();
				buf.append('\'');
				buf.append('\\');
				buf.append('u');
				buf.append(toHex((c >> 12) & 0xF));
				buf.append(toHex((c >>  8) & 0xF));
				buf.append(toHex((c >>  4) & 0xF));
				buf.append(toHex((c >>  0) & 0xF));
				buf.append('\'');
				return buf.toString();
			} else {
				return "'" + c + "'";
			}
		}
	}

	/**
	 * @see WFVariable#newInstance()
	 */
	public WFVariable newInstance() {
		return new CharVariable();
	}


	/**
	 * Utility functions to convert binary value to hex digits
	 */

	protected final static char[] hexDigit = {
   			'0', '1', '2', '3', '4', '5', '6', '7',
   			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	protected static char toHex(int nibble) {
	   // The mask keeps the index within 0..15 even when a caller passes a wider value.
	   return hexDigit[nibble & 0xF];
	}
}
