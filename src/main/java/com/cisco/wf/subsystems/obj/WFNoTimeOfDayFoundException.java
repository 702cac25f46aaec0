/*
 * Exception subtype of WFExecutionException whose empty and message constructors simply forward to
 * the superclass unchanged.
 */
package com.cisco.wf.subsystems.obj;

import com.cisco.wfapi.WFExecutionException;

public class WFNoTimeOfDayFoundException extends WFExecutionException {

    public WFNoTimeOfDayFoundException() {
        super();
    }

    public WFNoTimeOfDayFoundException(String x) {
        super(x);
    }
}
