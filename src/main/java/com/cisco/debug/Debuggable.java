/*
 * Contract for objects that write their debug state to a PrintWriter.
 */
package com.cisco.debug;

import java.io.PrintWriter;

public interface Debuggable
{
    public void dump( PrintWriter out );
}
