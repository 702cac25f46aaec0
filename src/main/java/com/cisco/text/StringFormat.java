package com.cisco.text;

/**
 * A StringFormat is a convenience class for formatting strings.
 */
public abstract class StringFormat {

    /** This is NOT an instantiable class. */
    private StringFormat() { }

    /**
     * Encodes the specified text as a string literal of the expression
     * language, in the form the string variables are edited in: the text
     * between double quotes, with <tt>\\</tt>, <tt>"</tt>, control and
     * non-ASCII characters escaped (<tt>\\n</tt>, <tt>\\uXXXX</tt>, ...).
     * A literal holding an escape gets the <tt>U</tt> prefix, so that the
     * escapes are decoded when it is read, e.g. <tt>a"b</tt> gives
     * <tt>U"a\\"b"</tt>. Null and empty text both give an empty string.
     *
     * @param text text to encode.
     */
    public static String encode(String text) {
        if (text == null || text.length() == 0)
            return "";

        int length = text.length();
        StringBuffer buf = new StringBuffer(length * 2);
        boolean escaped = false;
        buf.append('"');
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            switch (ch) {
            case '\\':
            case '"':
                escaped = true;
                buf.append('\\').append(ch);
                break;
            case '\r':
                escaped = true;
                buf.append("\\r");
                break;
            case '\f':
                escaped = true;
                buf.append("\\f");
                break;
            case '\t':
                escaped = true;
                buf.append("\\t");
                break;
            case '\n':
                escaped = true;
                buf.append("\\n");
                break;
            default:
                if (ch < ' ' || ch > '~') {
                    escaped = true;
                    buf.append("\\u");
                    // Shifts 12, 8, 4 and 0 give the digits from high to low; 0x1F gives 001F.
                    for (int shift = 12; shift >= 0; shift -= 4) {
                        buf.append(Character.toUpperCase(Character.forDigit((ch >> shift) & 0x0F, 16)));
                    }
                }
                else {
                    buf.append(ch);
                }
            }
        }
        buf.append('"');

        // The U prefix is added only when an escape was written, so abc gives "abc".
        return escaped ? "U" + buf.toString() : buf.toString();
    }
}
