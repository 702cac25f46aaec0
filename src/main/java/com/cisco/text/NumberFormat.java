package com.cisco.text;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A NumberFormat is a convenience class for formatting numbers.
 */
public abstract class NumberFormat {

    //** Constructors **//

    /** This is NOT an instantiable class. */
    private NumberFormat() { }


    //** Other Methods **//

    /**
     * Parses the string as a registry double-word value. The standard
     * hexadecimal numeric format is extended to use the prefix
     * <code>dword:</code>.
     *
     * <p>For example, <code>0x1234</code> would be:
     *
     * <pre>
     * dword:00001234
     * </pre>
     *
     * <p>Negative numbers are represented in Windows 32-bit two-complements
     * format:
     *
     * <pre>
     * dword:fffffedc
     * </pre>
     *
     * @param s the string to parse as a dword
     * @exception NumberFormatException if the specified string does not
     *                                  match the dword format
     */
    public static int parseDWord(String s) 
	    throws NumberFormatException {
		// Skips the six-character "dword:" prefix without checking it. Values above 7fffffff
		// wrap to a negative int.
		return (int)Long.parseLong(s.substring(6), 16);
	}

    /**
     * Parses the string as a registry binary value. The standard
     * hexadecimal array format is extended to use the prefix
     * <code>hex:</code>.
     *
     * <p>For example, <code>{0x0a, 0x12, 0xa6, 0x34}</code> would be:
     *
     * <pre>
     * hex:0a,12,a6,34
     * </pre>
     *
     * @param s the string to parse as a binary
     * @exception NumberFormatException if the specified string does not
     *                                  match the binary format
     */
    public static byte[] parseBinary(String s) 
	    throws NumberFormatException {
		// Skips the four-character "hex:" prefix without checking it.
		return parseHexString(s.substring(4));
	}

    /**
     * Parses the string as a registry multi-string value. The standard
     * hexadecimal string format is extended to use the prefix
     * <code>hex(7):</code>.
     *
     * <p>For example, <code>{"one", "two", "three"}</code> would be:
     *
     * <pre>
     * hex(7):6f,6e,65,00,74,77,6f,00,74,68,72,65,65,00,00
     * </pre>
     *
     * <p>Although the convention for multi-strings is that a last,
     * empty string is included, no solution is given in this method
     * for this. Trimming of this last string is expected.
     *
     * @param s the string to parse as a multi-string
     * @exception NumberFormatException if the specified string does not
     *                                  match the multi-string format
     */
    public static String[] parseMultiString(String s) 
	    throws NumberFormatException {
		// Skips the seven-character "hex(7):" prefix. Each 00 byte ends a string, and an empty
		// string ends the list.
		byte[] b = parseHexString(s.substring(7));
		ArrayList strings = new ArrayList();
		for (int i = 0, j = 0; i < b.length; i++) {
			if (b[i] == 0) {
				// Two consecutive zero bytes, or a zero at the start, stop parsing, so later
				// strings are ignored.
				if (j == i) break;
				// Uses the platform default charset.
				strings.add(new String(b, j, i-j));
				j = i+1;
			}
		}
		return (String[])strings.toArray(new String[strings.size()]);
	}

    /**
     * Converts the double-word to a registry style value.
     *
     * @param d the double-word value
     */
    public static String toDWordString(int d) {
    	// Pads to eight hex digits, e.g. 0x1234 gives dword:00001234. Negative values already
    	// produce all eight digits.
    	String s = "00000000"+Integer.toHexString(d);
		return "dword:"+s.substring(s.length()-8);
	}

    /**
     * Converts the binary to a registry style string value.
     *
     * @param b the binary value
     */
    public static String toBinaryString(byte[] b) {
    	StringBuffer buf = new StringBuffer("hex:");
		toHexString(buf, b);
		return buf.toString();
	}

    /**
     * Converts the multi-string to a registry style string value.
     *
     * @param s the string array
     */
    public static String toMultiString(String[] s) {
    	StringBuffer buf = new StringBuffer("hex(7):");
    	// Writing stops at the first empty string, since an empty string would read back as the
    	// list terminator.
    	for (int i = 0; i < s.length && s[i].length() != 0; i++) {
    		if (i > 0) buf.append(',');
    		toHexString(buf, s[i].getBytes());
    		buf.append(",00");
    	}
    	// Adds the final terminator, e.g. {"a"} gives hex(7):61,00,00. An empty array gives
    	// "hex(7):,00".
    	buf.append(",00");
		return buf.toString();
	}

    // Hex Utility Methods //

    private static byte[] parseHexString(String s) 
	    throws NumberFormatException {
    	StringTokenizer parser = new StringTokenizer(s, ",");
    	byte[] b = new byte[parser.countTokens()];
    	int i = 0;
    	while (parser.hasMoreTokens()) {
    		// The int-to-byte cast keeps the low eight bits, so "ff" becomes -1.
    		b[i++] = (byte)Integer.parseInt(parser.nextToken(), 16);
    	}
		return b;
	}

    private static void toHexString(StringBuffer buf, byte[] b) {
    	for (int i = 0; i < b.length; i++) {
    		if (i > 0) buf.append(',');
    		// Negative bytes yield eight hex digits, and taking the last two keeps the low byte,
    		// e.g. -1 gives "ff".
    		String s = "00"+Integer.toHexString(b[i]);
    		buf.append(s.substring(s.length()-2));
    	}
	}

    /**
     * Expand a decimal number into non-scientific form. If there
     * is a fractional portion of the number, all excess trailing 
     * zeros will be removed. Leading zeros will also be stripped.
     * Negative numbers will maintain their sign. Any string that
     * does not represent a number will cause a 
     * {@link NumberFormatException} to be thrown.
     *
     * @param snum the string to expand
     * @return the expanded decimal number
     * @exception NumberFormatException if the string does not
     *                                  represent a number
     */
    public static String expand(String snum) throws NumberFormatException {
        // trim off whitespace and lower case string
        String s = snum.trim().toLowerCase();
        if (s.length() == 0) {
            throw new NumberFormatException("invalid number: "+snum);
        }
        // is number negative?
        boolean neg = false;
        if (s.charAt(0) == '-') {
            neg = true;
            // Whitespace between the minus sign and the digits is accepted.
            s = s.substring(1).trim().toLowerCase();
            if (s.length() == 0) {
                throw new NumberFormatException("invalid number: "+snum);
            }
        }
        // parse decimal
        int i = s.indexOf('e');
        if (i != -1) {
            String sexp = s.substring(i+1);
            // Folds the decimal point into the exponent, e.g. "1.25e3" becomes digits "125" with
            // exponent 1, giving "1250".
            int exp = Integer.parseInt(sexp);
            s = s.substring(0, i);
            i = s.indexOf('.');
            if (i != -1) {
                String whole = s.substring(0,i);
                String decimals = s.substring(i+1);
                s = whole + decimals;
                exp -= decimals.length();
            }
            if (exp < 0) {
                exp = Math.abs(exp);
                // A negative exponent reinserts the point, e.g. "125" with exponent -2 gives
                // "1.25", and with exponent -4 gives "0.0125".
                if (exp < s.length()) {
                    i = s.length() - exp;
                    s = s.substring(0, i) + "." + s.substring(i);
                } else {
                    StringBuffer buf = new StringBuffer();
                    buf.append("0.");
                    i = exp - s.length();
                    while (i > 0) {
                        buf.append('0');
                        i--;
                    }
                    buf.append(s);
                    s = buf.toString();
                }
            } else if (exp > 0) {
                StringBuffer buf = new StringBuffer(s);
                for (int j = 0; j < exp; j++) {
                    buf.append('0');
                }
                s = buf.toString();
            }
        }
        // strip trailing zeros
        if (s.indexOf('.') != -1) {
            i = -1;
            // Trailing zeros after the point are dropped, and so is a bare trailing point, e.g.
            // "2.500" gives "2.5" and "3.0" gives "3".
            for (int j = s.length()-1; j >= 0; j--) {
                if (s.charAt(j) == '0') {
                    continue;
                }
                i = j;
                if (s.charAt(j) == '.') {
                    i--;
                }
                break;
            }
            if (i != -1) {
                s = s.substring(0, i+1);
            }
        }
        // parse leading zeros
        boolean was0 = true;
        int start = 0;
        for (i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '0') {
                if (was0) start++;
            } else if (c == '.') {
                was0 = false;
                // Keeps one zero before the point, e.g. "000.5" gives "0.5".
                if (start == i) {
                    // make sure to keep one leading zero
                    start--;
                }
            } else if (Character.isDigit(c)) {
                was0 = false;
            } else {
                // Every character except digits and a point is rejected here, so a stray sign or
                // letter fails.
                throw new NumberFormatException("invalid digit: "+
                                                c);
            }
        }
        // strip off leading zeros
        if (start > 0 && s.length() > 1) {
            s = s.substring(start);
        }
        // just a plain zero?
        if (s.length() == 0) {
            s = "0";
        }
        // return expanded string
        return neg ? "-" + s : s;
    }

}
