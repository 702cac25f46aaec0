/*
 * Holds a text value and converts it to and from a double-quoted edit form. setValue(String)
 * parses that form: plain "..." keeps the inner text as it is, while U"..." first passes it
 * through decode to undo backslash escapes. getEditString and getDisplayString run the stored
 * value through encode. Encode quotes the value, escapes control, quote, backslash and non-ASCII
 * characters, and adds the U prefix whenever it wrote any escape, so its output parses back to the
 * same text. The stored value lives in the superclass and is reached through getValue and
 * setValue.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.obj.WFNameValuePair;

public class StringVariable extends WFVariable
{
    static final long serialVersionUID = 4439778667807744755L;

    private String name = "";
    private String typeName = "java.lang.String";
    private String friendlyTypeName = "String";
    private String value = "";

    // constructor
    public StringVariable()
    {
        super("", "java.lang.String", "");
    }

    /**
     * get the name of this variable
     */
    public String getName() { return name; }

    /**
     * Set the name of this variable
     * @param name
     */
    public void setName(String name) { this.name = name; }

    /**
     * get the type of this variable
     */
    public String getTypeName() { return typeName; }

    /**
     * get the friendly type of this variable
     */
    public String getFriendlyTypeName() { return friendlyTypeName; }

    /**
     * Get the edit string of this variable
     */
    public String getEditString()
    {
	// The cast expects the stored value to be a String or null; null and empty both encode to an
	// empty string.
	String val = (String) getValue();
        return(encode(val, true));
    }

    /**
     * Get the display string of this variable
     */
    public String getDisplayString()
    {
	String val = (String) getValue();
        return(encode(val, true));
    }

    /**
     * Stores any object as it is, without the parsing that the String overload does.
     */
    public void setValue(Object val)
    {
        super.setValue(val);
    }

    /**
     * Set the value of this variable
     * @param val value to set
     * @exception Exception value can't be parsed into a string
     */
    public void setValue(String val) throws Exception
    {
        if (val == null) {
            super.setValue((Object) null);
        } else if (val.length() == 0) {
            super.setValue((Object) "");
        } else if (val.startsWith("U\"") || val.startsWith("u\"")) {
            // The length check rejects U" alone, which ends with a quote but has no closing one;
            // U"" gives the empty string.
            if (val.length() < 3 || !val.endsWith("\"")) {
                throw new Exception("The entered value " + val + " is not a valid unicode string: missing ending double quotes");
            }
            super.setValue((Object) decode(val.substring(2, val.length() - 1)));
        } else if (val.startsWith("\"")) {
            // A lone quote character both starts and ends with a quote, so the length check is
            // what rejects it.
            if (val.length() < 2 || !val.endsWith("\"")) {
                throw new Exception("The entered value " + val + " is not a valid string: missing ending double quotes");
            }
            // Backslash escapes are kept literally here; only the U form is decoded.
            super.setValue((Object) val.substring(1, val.length() - 1));
        } else {
            throw new Exception("The entered value " + val + " is not a valid string: missing starting double quotes");
        }
    }

    /**
     * Create a new instance of this variable
     */
    public WFVariable newInstance()
    {
        return new StringVariable();
    }

  protected static String encode(String text, boolean prefix) {
    if (text == null || text.length() == 0)
      return ("");

    int length = text.length();
    StringBuffer buf = new StringBuffer(length*2);
    // Flag to keep track whether we have to add the prefix
    // for Unicode string
    boolean unicode = false;
    buf.append('"');
    for (int i = 0; i < length; ++i) {
      char ch = text.charAt(i);
      switch (ch) {
      case '\\':
      case '"':
        // Any escape sets the flag, so the result gets the U prefix and setValue will decode it.
        unicode = true;
        buf.append('\\');
        buf.append(ch);
        continue;
      case '\r':
        unicode = true;
        buf.append('\\');
        buf.append('r');
        continue;
      case '\f':
        unicode = true;
        buf.append('\\');
        buf.append('f');
        continue;
      case '\t':
        unicode = true;
        buf.append('\\');
        buf.append('t');
        continue;
      case '\n':
        unicode = true;
        buf.append('\\');
        buf.append('n');
        continue;
      default:
        // In case of Unicode character besides ASCII
        // we need to have a prifix U for the whole string
        if (ch < ' ' || ch > '~') {
          unicode = true;
          buf.append('\\');
          buf.append('u');
          buf.append(toHex((ch >> 12) & 0x0F));
          buf.append(toHex((ch >>  8) & 0x0F));
          buf.append(toHex((ch >>  4) & 0x0F));
          buf.append(toHex((ch >>  0) & 0x0F));
          continue;
        }
        buf.append(ch);
        continue;
      }
    }
    buf.append('"');

    // With prefix false, the quoted text is returned without U even when it holds escapes.
    if (unicode && prefix) {
      return ("U" + buf.toString());
    }

    return (buf.toString());
  }

  protected static String decode(String text) throws Exception {
    int length = text.length();
    StringBuffer buf = new StringBuffer(length);

    char ch;
    int i = 0;
    while (i < length) {
      ch = text.charAt(i++);
      if (ch != '\\') {
        buf.append(ch);
        continue;
      }

      ch = text.charAt(i++);
      if (ch == 'u') {
        int code = 0;
        for (int f = 0; f < 4; ++f) {
          ch = text.charAt(i++);
          switch (ch) {
          case '0': case '1': case '2': case '3': case '4':
          case '5': case '6': case '7': case '8': case '9':
            code = (code << 4) + (ch - '0');
            continue;
          case 'a': case 'b': case 'c':
          case 'd': case 'e': case 'f':
            code = (code << 4) + 10 + (ch - 'a');
            continue;
          case 'A': case 'B': case 'C':
          case 'D': case 'E': case 'F':
            code = (code << 4) + 10 + (ch - 'A');
            continue;
          default:
            throw new Exception("The entered value " + text + " is not a valid string: malformed \\uxxxx encoding");
          }
        }
        buf.append((char)code);
        continue;
      }

      // Other escaped characters, such as a backslash or a quote, are appended as themselves,
      // which undoes encode's escaping.
      if      (ch == '0') ch = '\0';
      else if (ch == 'r') ch = '\r';
      else if (ch == 'n') ch = '\n';
      else if (ch == 'f') ch = '\f';
      else if (ch == 't') ch = '\t';

      buf.append(ch);
    }

    return (buf.toString());
  }

  protected static final char[] hexDigit = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  protected static char toHex(int nibble) {
    // Masking keeps the index within 0 to 15.
    return (hexDigit[(nibble & 0xF)]);
  }
}
