package com.cisco.wfframework.variables;

import com.cisco.text.LocaleFormat;
import com.cisco.wfframework.domain.WFVariable;

import java.util.Locale;

/**
 * Variable that holds a java.util.Locale. Its text form is L[...], and L[] or an empty string
 * means null.
 */
public class LocaleVariable extends WFVariable
{
    static final long serialVersionUID = -965484131670346649L;

    private String name = "";
    private String typeName = "java.util.Locale";
    private String friendlyTypeName = "Language";
    private Object value = Locale.getDefault();

    // constructor
    public LocaleVariable()
    {
        super("", "java.util.Locale", Locale.getDefault());
    }

    /*
     * get the name of this variable
     */
    public String getName() { return name; }

    /**
     * Set the name of this variable
     * @param name name to set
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
     * Get the value of this variable
     */
    public Object getValue()
    {
	return (super.getValue());
    }

    /**
     * Set the value of this variable
     * @param val value to set
     * @exception Exception value can't be parsed into a locale
     */
    public void setValue(String val) throws Exception
    {
        // A null or empty entry clears the value to null without raising an error.
        if (val == null || val.length() == 0) {
            super.setValue((Object) null);
            return;
        }

        // The prefix is matched in either case, so "l[fr]" is accepted just like "L[fr]".
        if (!val.startsWith("L[") && !val.startsWith("l[")) {
            throw new Exception("The entered value " + val + " is not a valid locale: missing initial 'L['");
        }
        if (!val.endsWith("]")) {
            throw new Exception("The entered value " + val + " is not a valid language: missing ending square bracket");
        }
        // Exactly "L[]" (length 3) has nothing between the brackets and clears the value to null.
        if (val.length() == 3) {
            super.setValue((Object) null);
            return;
        }

        try {
            // Strips the two-character prefix and the closing bracket, so "L[en_US]" is parsed as
            // "en_US".
            Locale loc = LocaleFormat.parseLocale(val.substring(2, val.length() - 1));
            super.setValue(loc);

        } catch (IllegalArgumentException ex) {
            throw new Exception("The entered value " + val + " is not a valid language: " + ex.getMessage());
        }
    }

    /**
     * Get the edit string of this variable
     */
    public String getEditString()
    {
	Object val = getValue();

        if (val == null) {
            return "";
        }

        // Produces the same L[...] form that setValue accepts, so the edit string can be entered
        // again.
        return "L[" + val.toString() + "]";
    }

    /**
     * Get the display string of this variable
     */
    public String getDisplayString()
    {
	Object val = getValue();

        if (val == null) {
            return "null";
        }

	return(LocaleFormat.getDisplayString((Locale) val));
    }

    /**
     * Create a new instance of this variable
     */
    public WFVariable newInstance()
    {
        return new LocaleVariable();
    }
}
