/*
 * Stands in for the appliance configuration database library (com.cisco.aesop.sysdb): an
 * attribute value.
 */
package com.cisco.aesop.sysdb;

/**
 * An attribute value, kept as its text as the store holds it.
 */
public class attrValue {

    private final String text;

    public attrValue(String text) {
        this.text = text;
    }

    public String str() {
        return text;
    }

    /**
     * @exception nativeSysdbException if the text is not a 32-bit integer.
     */
    public int int32() {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            throw new nativeSysdbException("not an INT32 value: " + text);
        }
    }

    public String toString() {
        return text;
    }
}
