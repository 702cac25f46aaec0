/*
 * Exception subtype of WFExecutionException that also implements WFNonDisplayableException, so
 * handlers can tell it apart by that interface; constructors just forward.
 */
package com.cisco.wf.subsystems.obj;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNonDisplayableException;

public class WFNoMenuOutputFoundException extends WFExecutionException implements WFNonDisplayableException {
    public WFNoMenuOutputFoundException() {
        super();
    }

    public WFNoMenuOutputFoundException(String x) {
        super(x);
    }
}
