package com.cisco.date;

import java.io.Serializable;
import java.text.ParseException;

/**
 * A length of time counted in years, months, days, hours, minutes and
 * seconds. The fields are kept as given; nothing carries over from one field
 * to the next, and no calendar is involved.
 * <p>
 * The text form is the ISO 8601 duration
 * <tt>P</tt><i>n</i><tt>Y</tt><i>n</i><tt>M</tt><i>n</i><tt>D</tt><tt>T</tt><i>n</i><tt>H</tt><i>n</i><tt>M</tt><i>n</i><tt>S</tt>,
 * e.g. <tt>P1DT2H30M</tt> for one day, two hours and thirty minutes. Fields
 * may be left out, but at least one must be given and <tt>T</tt> comes
 * before the first time field; a number may carry a minus sign. Letters may
 * be in either case. <tt>toString</tt> writes the non-zero fields in this
 * form (<tt>PT0S</tt> for the empty interval) and <tt>parseTimeInterval</tt>
 * reads it back.
 */
public class TimeInterval implements Serializable {
    /**
     * A fixed value keeps serialized intervals readable while the fields stay the same.
     */
    static final long serialVersionUID = 4385093254271325447L;

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    /**
     * Creates an empty interval (all fields 0).
     */
    public TimeInterval() {
    }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }

    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }

    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }

    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }

    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }

    public int getSecond() { return second; }
    public void setSecond(int second) { this.second = second; }

    /**
     * Parses an interval in the text form described above.
     *
     * @param s text to parse, e.g. "P1Y2M3DT4H5M6S" or "PT90S".
     * @return the interval.
     * @exception ParseException if the text is not a valid interval; the
     * offset is that of the first character that does not fit.
     */
    public static TimeInterval parseTimeInterval(String s) throws ParseException {
        if (s == null) {
            throw new ParseException("Invalid time interval: null", 0);
        }
        // Trimmed and upper-cased, so " p1dt2h " is accepted; error offsets count within the
        // trimmed text.
        String text = s.trim().toUpperCase();
        int length = text.length();
        if (length == 0 || text.charAt(0) != 'P') {
            throw new ParseException("Invalid time interval: " + s + ": missing initial 'P'", 0);
        }
        TimeInterval ti = new TimeInterval();
        boolean time = false;
        boolean any = false;
        // Designators allowed next, in order: date part "YMD", then time part "HMS".
        String order = "YMD";
        // Skips the leading 'P'.
        int pos = 1;
        while (pos < length) {
            char c = text.charAt(pos);
            if (c == 'T') {
                // A second 'T' is rejected.
                if (time) {
                    throw new ParseException("Invalid time interval: " + s, pos);
                }
                time = true;
                order = "HMS";
                pos++;
                // at least one time field must follow the 'T'
                if (pos == length) {
                    throw new ParseException("Invalid time interval: " + s + ": missing field after 'T'", pos);
                }
                continue;
            }
            int start = pos;
            // A '+' is dropped before parsing; a '-' is kept so the value comes out negative.
            if (c == '-' || c == '+') {
                pos++;
            }
            int digits = pos;
            while (pos < length && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
            // Rejects a sign or designator with no digits ("PY", "P-D") and digits with no
            // designator after them ("P5").
            if (pos == digits || pos == length) {
                throw new ParseException("Invalid time interval: " + s, pos);
            }
            int value;
            try {
                value = Integer.parseInt(text.substring(c == '+' ? digits : start, pos));
            }
            catch (NumberFormatException e) {
                // Values outside the int range, e.g. "P3000000000Y", fail here with the offset of
                // the number.
                throw new ParseException("Invalid time interval: " + s + ": number too large", start);
            }
            // 'M' means month in "YMD" and minute in "HMS". A designator not left in order is
            // repeated, out of order or in the wrong part, e.g. "PT1D" or "P1H".
            int field = order.indexOf(text.charAt(pos));
            if (field < 0) {
                throw new ParseException("Invalid time interval: " + s, pos);
            }
            char designator = text.charAt(pos);
            // Each field at most once and in order: only the designators after this one remain.
            order = order.substring(field + 1);
            if (!time) {
                if (designator == 'Y') ti.year = value;
                else if (designator == 'M') ti.month = value;
                else ti.day = value;
            }
            else {
                if (designator == 'H') ti.hour = value;
                else if (designator == 'M') ti.minute = value;
                else ti.second = value;
            }
            // Set only by a parsed field, so "P" alone is rejected.
            any = true;
            pos++;
        }
        if (!any) {
            throw new ParseException("Invalid time interval: " + s + ": no field", length);
        }
        return ti;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TimeInterval)) {
            return false;
        }
        TimeInterval ti = (TimeInterval) o;
        return year == ti.year && month == ti.month && day == ti.day
            && hour == ti.hour && minute == ti.minute && second == ti.second;
    }

    public int hashCode() {
        // Uses the same fields as equals; int overflow only wraps.
        return ((((year * 31 + month) * 31 + day) * 31 + hour) * 31 + minute) * 31 + second;
    }

    /**
     * Returns the interval in the text form <tt>parseTimeInterval</tt> reads.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer("P");
        if (year != 0) buf.append(year).append('Y');
        if (month != 0) buf.append(month).append('M');
        if (day != 0) buf.append(day).append('D');
        // 'T' is written only with a time field, because the parser rejects a 'T' with nothing
        // after it.
        if (hour != 0 || minute != 0 || second != 0) {
            buf.append('T');
            if (hour != 0) buf.append(hour).append('H');
            if (minute != 0) buf.append(minute).append('M');
            if (second != 0) buf.append(second).append('S');
        }
        // All fields zero would give "P", which the parser rejects.
        if (buf.length() == 1) {
            buf.append("T0S");
        }
        return buf.toString();
    }
}
