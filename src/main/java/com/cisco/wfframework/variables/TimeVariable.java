package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Smart variable for a time of day
 */
public class TimeVariable extends WFVariable
{
    /**
     * Variable for a time of day, written as T[...] in any DateFormat time style.
     */
    static final long serialVersionUID = 4191622549123524658L;

    private String name = "";
    private String typeName = "java.sql.Time";
    private String friendlyTypeName = "Time";
    private Object value = new Time(System.currentTimeMillis());
    private int timeStyle = DateFormat.DEFAULT;
    /**
     * This initializer runs after the super constructor, so it formats the constructor's current
     * time.
     */
    private String displayString =
                DateFormat.getTimeInstance(timeStyle).format(
                    (Date)super.getValue());

    /**
     * Constructor
     */
    public TimeVariable()
    {
        super("", "java.sql.Time", new Time(System.currentTimeMillis()));
    }

    /**
     * Set the value of this variable
     * @param val value to set
     */
    public void setValue(Object val)
    {
        super.setValue(val);

        // A null value or a style of -1 leaves no display string.
        if (val == null || timeStyle == -1) {
            displayString = null;
        } else {
            displayString =
                DateFormat.getTimeInstance(timeStyle).format((Date)val);
        }
    }

    /**
     * Get the name of this variable
     */
    public String getName() { return name; }

    /**
     * Set the name of this variable
     * @param name name to set
     */
    public void setName(String name) { this.name = name; }

    /**
     * Get the type of this variable
     */
    public String getTypeName() { return typeName; }

    /**
     * Get the friendly type name of this variable
     */
    public String getFriendlyTypeName() { return friendlyTypeName; }

    /**
     * Get the simple editable string for this variable
     */
    public String getEditString()
    {
	Object val = getValue();

        if (val == null) {
            return "null";
        }

        return "T[" + displayString + "]";
    }

    /**
     * Get the marked up string for this variable
     */
    public String getDisplayString()
    {
        return displayString;
    }

    /**
     * Get the value of this variable
     */
    public Object getValue()
    {
        return (super.getValue());
    }

    /**
     * Set the value of this variable
     * @param val value to set
     * @exception Exception value can't be parsed into a time
     */
    public void setValue(String val) throws Exception
    {
        if (val == null || val.length() == 0) {
            timeStyle = DateFormat.DEFAULT;
            displayString = null;
            super.setValue((Object) null);
            return;
        }
        if (val.startsWith("T[") || val.startsWith("t[")) {
            if (!val.endsWith("]")) {
                throw new Exception("The entered value " + val + " is not a valid time: missing ending square bracket");
            }
            // Exactly "T[]" clears the value to null and resets the style.
            if (val.length() == 3) {
                timeStyle = DateFormat.DEFAULT;
                displayString = null;
                super.setValue((Object) null);
                return;
            }
            String ts = val.substring(2, val.length() - 1);
            // Tries styles from FULL (0) up to SHORT (3). The first style that parses wins and is
            // remembered for later formatting.
            for (int t = 0; t <= DateFormat.SHORT; t++) {
                try {
                    Date d = DateFormat.getTimeInstance(t).parse(ts);
                    super.setValue(new Time(d.getTime()));
                    timeStyle = t;
                    // The entered text is kept as the display string, so it is not normalized.
                    displayString = ts;
                    return;
                } catch (ParseException e) {
                    // try the next style
                }
            }
            throw new Exception("The entered value " + val + " is not a valid time: unknown format");
        } else if (val.equals(getEditString())) {
            return;
        } else {
            throw new Exception("The entered value " + val + " is not a valid time: missing initial 'T['");
        }
    }

    /**
     * create a new instance of this variable
     */
    public WFVariable newInstance()
    {
        TimeVariable v = new TimeVariable();
        // The copy keeps the time style but gets the current time as its value.
        v.timeStyle = timeStyle;
        return v;
    }
}
