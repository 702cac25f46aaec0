/*
 * Gives a short type label for a value: the class name after its last dot, or "null" for null. For
 * example, a String gives "String".
 */
package com.cisco.wfframework.util;

public class Context {
    private static String NULL = "null";

    public static String getType(Object value) {
        String strTypeName = null;

        // null
        if (value == null) {
            return NULL;
        }

        // non-null
        strTypeName = value.getClass().getName();

        int nIndex = strTypeName.lastIndexOf('.');

        if (nIndex == -1) {
            return strTypeName;
        }
        return strTypeName.substring(nIndex + 1);
    }
}
