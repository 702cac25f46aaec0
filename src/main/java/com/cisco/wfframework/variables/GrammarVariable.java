/*
 * Holds a grammar workflow variable and converts between grammar objects and tagged edit text:
 * G[name] for a user grammar, SG[name] for a system grammar, DG[...] for a digit grammar and
 * GG[...] for GSL text. It also supplies the static escape pair that other variable types use for
 * text inside brackets. encode turns control, quote, backslash and non-printable-ASCII characters
 * into backslash escapes, and decode reverses them. A shared empty multi-digit grammar is the
 * default and the cleared state, and it is shown as empty text.
 */
package com.cisco.wfframework.variables;

import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.MultiDigitWordGrammar;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;
import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class GrammarVariable extends WFExtendedVariable {
  static final long serialVersionUID = -9102251495653264639L;

  /**
   * This one shared instance is stored by the constructor, by empty text and by an empty G[] or
   * SG[]; getDisplayString shows it as empty text through isEmpty.
   */
  private static final Object EMPTY_GRAMMAR = new MultiDigitGrammar();
  
  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;

  /**
   * Named control characters, the double quote and the backslash become two-character escapes; any
   * other character below space or above tilde becomes a backslash, u and four hex digits, high
   * nibble first, so a character with code 1 becomes backslash u0001. Null and empty input both
   * give empty text.
   */
  public static String encode(String str) {
    if (str == null || str.length() == 0)
      return "";
    int len = str.length();
    StringBuffer buf = new StringBuffer(len * 2);
    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);
      switch (c) {
        case '\f':
          buf.append('\\');
          buf.append('f');
          break;
        case '\r':
          buf.append('\\');
          buf.append('r');
          break;
        case '\n':
          buf.append('\\');
          buf.append('n');
          break;
        case '\t':
          buf.append('\\');
          buf.append('t');
          break;
        case '"':
          buf.append('\\');
          buf.append('"');
          break;
        case '\\':
          buf.append('\\');
          buf.append('\\');
          break;
        default:
          if (c < ' ' || c > '~') {
            buf.append('\\');
            buf.append('u');
            buf.append(StringVariable.toHex((c >> 12) & 0x0F));
            buf.append(StringVariable.toHex((c >>  8) & 0x0F));
            buf.append(StringVariable.toHex((c >>  4) & 0x0F));
            buf.append(StringVariable.toHex((c >>  0) & 0x0F));
          } else {
            buf.append(c);
          }
      }
    }
    return buf.toString();
  }

  /**
   * After a backslash, t, r, n, f and 0 map to their control characters, u reads exactly four hex
   * digits of either case, and any other character is kept as itself, so an escaped quote or
   * backslash yields the bare character. A trailing backslash or a short u escape runs past the
   * end and throws StringIndexOutOfBoundsException.
   */
  public static String decode(String str) throws Exception {
    int len = str.length();
    StringBuffer buf = new StringBuffer(len);
    int i = 0;
    while (i < len) {
      char c = str.charAt(i++);
      if (c == '\\') {
        c = str.charAt(i++);
        if (c == 't')
          c = '\t';
        else if (c == 'r')
          c = '\r';
        else if (c == 'n')
          c = '\n';
        else if (c == 'f')
          c = '\f';
        else if (c == '0')
          c = '\0';
        else if (c == 'u') {
          int value = 0;
          for (int x = 0; x < 4; x++) {
            switch (c = str.charAt(i++)) {
              case '0': case '1': case '2': case '3': case '4':
              case '5': case '6': case '7': case '8': case '9':
                // Each digit shifts the total by four bits; for 00e9 the total goes 0, 0, 14, then
                // 14*16+9 = 233.
                value = (value << 4) + c - '0';
                break;
              case 'a': case 'b': case 'c': case 'd': case 'e': case 'f':
                value = (value << 4) + 10 + c - 'a';
                break;
              case 'A': case 'B': case 'C': case 'D': case 'E': case 'F':
                value = (value << 4) + 10 + c - 'A';
                break;
              default:
                StringBuffer mbuf = new StringBuffer("The entered value ");
                mbuf.append(str);
                mbuf.append(" is not a valid string: malformed \\uxxxx encoding");
                throw new Exception(new String(mbuf));
            }
          }
          buf.append((char) value);
          // Skips the append below, which would otherwise also add the last hex digit still held
          // in c.
          continue;
        }
      }
      buf.append(c);
    }
    return buf.toString();
  }
  
  public GrammarVariable() {
    super("", "com.cisco.grammar.Recognizable", EMPTY_GRAMMAR);
    name = "";
    typeName = "com.cisco.grammar.Recognizable";
    friendlyTypeName = "Grammar";
    value = EMPTY_GRAMMAR;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getFriendlyTypeName() {
    return friendlyTypeName;
  }

  /**
   * Builds the tagged text that setValue reads back. A non-empty digit grammar becomes DG[ with an
   * optional word=true, then one token per digit separated by |; * and # are named dtmf-star and
   * dtmf-pound, and a tag follows = when present. For example, digits 1 and # with no tags give
   * DG[dtmf-1|dtmf-pound]. That whole string, brackets included, is encoded, while user and system
   * names are written raw.
   */
  public String getDisplayString() {
    Object val = getValue();
    if (val == null) {
      return "null";
    } else if (val instanceof MultiDigitGrammar) {
      MultiDigitGrammar mdg = (MultiDigitGrammar) val;
      if (mdg.isEmpty()) {
        return "";
      } else {
        StringBuffer buf = new StringBuffer("DG[");
        char[] digits = mdg.getDigits().toCharArray();
        boolean first = true;
        // When the word flag comes first, the first digit token also needs a leading separator, so
        // first is cleared here.
        if (mdg instanceof MultiDigitWordGrammar) {
          buf.append("word=true");
          first = false;
        }
        for (int i = 0; i < digits.length; i++) {
          char digit = digits[i];
          String tag = mdg.getTag(digit);
          if (!first) {
            buf.append('|');
          } else {
            first = false;
          }
          String token;
          if (digit == '*') {
            token = "dtmf-star";
          } else if (digit == '#') {
            token = "dtmf-pound";
          } else {
            token = new StringBuffer().append("dtmf-").append(String.valueOf(digit)).toString();
          }
          buf.append(tag == null ? token : new StringBuffer().append(token).append("=").append(tag).toString());
        }
        buf.append("]");
        String param = buf.toString();
        return encode(param);
      }
    } else if (val instanceof GSLTextGrammar) {
      StringBuffer buf = new StringBuffer("GG[").append(encode(((GSLTextGrammar) val).getText())).append("]");
      return buf.toString();
    } else if (val instanceof UserGrammar) {
      StringBuffer buf = new StringBuffer("G[").append(((UserGrammar) val).getName()).append("]");
      return buf.toString();
    } else if (val instanceof SystemGrammar) {
      StringBuffer buf = new StringBuffer("SG[").append(((SystemGrammar) val).getName()).append("]");
      return buf.toString();
    } else {
      return String.valueOf(val);
    }
  }

  public Object getValue() {
    return super.getValue();
  }

  /**
   * Prefixes are matched in every mix of upper and lower case. Null clears the value, while empty
   * text or an empty G[] or SG[] stores the shared empty grammar, and text equal to the current
   * edit string is ignored. DG and GG bodies are decoded before use, but G and SG names are taken
   * as written.
   */
  public void setValue(String val) throws Exception {
    if (val == null) {
      super.setValue((Object) null);
    } else if (val.equals(getEditString())) {
      // do nothing
    } else if (val.length() == 0) {
      super.setValue(EMPTY_GRAMMAR);
    } else if (val.startsWith("G[") || val.startsWith("g[")) {
      if (!val.endsWith("]")) {
        StringBuffer buf = new StringBuffer("The entered value ");
        buf.append(val);
        buf.append(" is not a valid grammar: missing ending square bracket");
        throw new Exception(new String(buf));
      }
      // Length 3 is exactly G[] and the length 4 check below is exactly SG[], with nothing between
      // the brackets.
      if (val.length() == 3) {
        super.setValue(EMPTY_GRAMMAR);
      } else {
        super.setValue(new UserGrammar(val.substring(2, val.length() - 1)));
      }
    } else if (val.startsWith("SG[") || val.startsWith("sg[") || val.startsWith("sG[") || val.startsWith("Sg[")) {
      if (!val.endsWith("]")) {
        StringBuffer buf = new StringBuffer("The entered value ");
        buf.append(val);
        buf.append(" is not a valid system grammar: missing ending square bracket");
        throw new Exception(new String(buf));
      }
      if (val.length() == 4) {
        super.setValue(EMPTY_GRAMMAR);
      } else {
        super.setValue(new SystemGrammar(val.substring(3, val.length() - 1)));
      }
    } else if (val.startsWith("DG[") || val.startsWith("dg[") || val.startsWith("dG[") || val.startsWith("Dg[")) {
      if (!val.endsWith("]")) {
        StringBuffer buf = new StringBuffer("The entered value ");
        buf.append(val);
        buf.append(" is not a valid digit grammar: missing ending square bracket");
        throw new Exception(new String(buf));
      }
      // Offset 3 drops the DG[ prefix and the last character drops the bracket; an empty DG[] is
      // not special-cased and reaches DigitGrammar.create with empty text.
      val = decode(val.substring(3, val.length() - 1));
      super.setValue(DigitGrammar.create(val));
    } else if (val.startsWith("GG[") || val.startsWith("gg[") || val.startsWith("gG[") || val.startsWith("Gg[")) {
      if (!val.endsWith("]")) {
        StringBuffer buf = new StringBuffer("The entered value ");
        buf.append(val);
        buf.append(" is not a valid gsl grammar: missing ending square bracket");
        throw new Exception(new String(buf));
      }
      val = decode(val.substring(3, val.length() - 1));
      super.setValue(new GSLTextGrammar("tag", val));
    } else {
      StringBuffer buf = new StringBuffer("The entered value ");
      buf.append(val);
      buf.append(" is not a valid grammar: missing starting 'G['");
      throw new Exception(new String(buf));
    }
  }

  public WFVariable newInstance() {
    return new GrammarVariable();
  }

  public boolean needsType()
  {
    return false;
  }
  
  public void setTypeName(String typeName) throws Exception {
    this.typeName = typeName;
  }

  /**
   * Unlike the document, contact and stream variables, this one reports that its value may be
   * edited as text, in the forms setValue parses.
   */
  public boolean canEditValue()
  {
    return true;
  }

}
