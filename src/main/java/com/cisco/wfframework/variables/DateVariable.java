/*
 * Holds a java.util.Date workflow variable and converts between it and edit text of the form
 * D[...]. It also remembers which DateFormat date style, and optionally which time style, produced
 * that text. Parsing first tries the date-only styles from FULL to SHORT, then every date and time
 * style pair, and keeps the first style that reads the whole text. That style drives the cached
 * display string and is carried into copies made by newInstance. The display string is refreshed
 * on every value change rather than computed when read.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Date;

public class DateVariable extends WFVariable {
  static final long serialVersionUID = 6803873792335985125L;

  private String name;
  private String typeName;
  private String friendlyTypeName;
  private Object value;

  /**
   * Cached display text of the current value.
   */
  private String displayString;

  /**
   * dateStyle holds a DateFormat style constant; a timeStyle of -1 means the value is shown as a
   * date alone, and any other value is a DateFormat time style.
   */
  private int dateStyle = DateFormat.MEDIUM;
  private int timeStyle = -1;

  public DateVariable() {
    super("", "java.util.Date", new Date());
    name = "";
    typeName = "java.util.Date";
    friendlyTypeName = "Date";
    value = new Date();
    // Formats the superclass value, which is what getValue returns, so the cached text starts in
    // step with it.
    displayString = DateFormat.getDateInstance(dateStyle).format((Date) super.getValue());
  }

  /**
   * Refreshes the cached text with the styles last chosen by the string setter; a non-null value
   * is cast to Date for formatting.
   */
  public void setValue(Object val) {
    super.setValue(val);

    // Update the display string
    if (val == null) {
      displayString = null;
    } else if (timeStyle == -1) {
      displayString = DateFormat.getDateInstance(dateStyle).format((Date) val);
    } else {
      displayString = DateFormat.getDateTimeInstance(dateStyle, timeStyle).format((Date) val);
    }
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
   * Wraps the cached text as D[...], the form the string setter accepts, so feeding this string
   * back to setValue(String) matches its equality check and changes nothing; a null value gives
   * the text null.
   */
  public String getEditString() {
    Object val = getValue();
    if (val == null) {
      return "null";
    } else {
      return new StringBuffer().append("D[").append(displayString).append("]").toString();
    }
  }

  public String getDisplayString() {
    return displayString;
  }

  public Object getValue() {
    return super.getValue();
  }

  /**
   * Null, empty text and the bare D[] (length 3) clear the value and reset the styles to MEDIUM
   * date only; text equal to the current edit string is ignored, and any other text without a D[
   * or d[ prefix throws.
   */
  public void setValue(String val) throws Exception {
    if (val == null || val.length() == 0) {
      dateStyle = DateFormat.MEDIUM;
      timeStyle = -1;
      displayString = null;
      super.setValue((Object) null);
    } else if (val.startsWith("D[") || val.startsWith("d[")) {
      if (!val.endsWith("]")) {
        StringBuffer buf = new StringBuffer("The entered value ");
        buf.append(val);
        buf.append(" is not a valid date: missing ending square bracket");
        throw new Exception(new String(buf));
      }
      if (val.length() == 3) {
        dateStyle = DateFormat.MEDIUM;
        timeStyle = -1;
        displayString = null;
        super.setValue((Object) null);
      } else {
        // Drops the two-character prefix and the closing bracket, so D[x] yields x.
        String ds = val.substring(2, val.length() - 1);
        // check if it is date or date and time
        for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++) {
          Date dt = parseWhole(DateFormat.getDateInstance(d), ds);
          if (dt == null) {
            continue;
          }
          super.setValue(dt);
          dateStyle = d;
          timeStyle = -1;
          displayString = ds;
          return;
        }
        // Tries all sixteen date and time style pairs in order; the first one that parses the whole
        // text wins.
        for (int d = DateFormat.FULL; d <= DateFormat.SHORT; d++)
          for (int t = DateFormat.FULL; t <= DateFormat.SHORT; t++) {
            Date dt = parseWhole(DateFormat.getDateTimeInstance(d, t), ds);
            if (dt == null) {
              continue;
            }
            super.setValue(dt);
            dateStyle = d;
            timeStyle = t;
            displayString = ds;
            return;
          }
        // unknown format
        StringBuffer buf = new StringBuffer("The entered value ");
        buf.append(val);
        buf.append(" is not a valid date: unknown format");
        throw new Exception(new String(buf));
      }
    } else if (val.equals(getEditString())) {
      // do nothing
    } else {
      StringBuffer buf = new StringBuffer("The entered value ");
      buf.append(val);
      buf.append(" is not a valid date: missing initial 'D['");
      throw new Exception(new String(buf));
    }
  }

  /**
   * Parses the whole text with the given format; null when the format reads only part of it.
   */
  private static Date parseWhole(DateFormat format, String text) {
    // DateFormat.parse can succeed on a prefix and leave the index at the first unread character,
    // so without the length check a date-only format would accept text that also carries a time;
    // on failure the index stays at 0.
    ParsePosition pos = new ParsePosition(0);
    Date dt = format.parse(text, pos);
    return (pos.getIndex() == text.length()) ? dt : null;
  }

  /**
   * Copies the remembered styles but not the name or value; the copy keeps the current date and
   * the MEDIUM display text its constructor built.
   */
  public WFVariable newInstance() {
    DateVariable v = new DateVariable();
    v.dateStyle = dateStyle;
    v.timeStyle = timeStyle;
    return v;
  }
}
