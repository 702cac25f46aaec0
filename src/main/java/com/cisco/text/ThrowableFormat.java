package com.cisco.text;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A ThrowableFormat is a convenience class for formatting throwables.
 *
 * @see java.lang.Throwable
 */
public abstract class ThrowableFormat {

    /** This is NOT an instantiable class. */
    private ThrowableFormat() { }

    /**
     * Gets the stack trace of the specified throwable as printed by
     * <tt>printStackTrace</tt>.
     *
     * @param t Throwable to format.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // The PrintWriter is flushed so its buffered output is in the StringWriter before it is
        // read.
        pw.flush();
        return sw.toString();
    }
}
