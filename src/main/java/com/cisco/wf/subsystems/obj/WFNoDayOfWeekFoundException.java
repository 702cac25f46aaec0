/*
 * Exception subtype of WFExecutionException whose empty and message constructors simply forward to
 * the superclass.
 */
package com.cisco.wf.subsystems.obj;

import com.cisco.wfapi.WFExecutionException;

public class WFNoDayOfWeekFoundException extends WFExecutionException {

    public WFNoDayOfWeekFoundException() {
        super();
    }

    public WFNoDayOfWeekFoundException(String x) {
        super(x);
    }
}
