/*
 * Exception deriving from WFWorkflowCompletedExecutionException and implementing
 * WFNonDisplayableException, so instanceof checks on either type match it; constructors only
 * forward.
 */
package com.cisco.wf.subsystems.obj;

import com.cisco.wfapi.WFNonDisplayableException;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;

public class WFRsrcAvailableException extends WFWorkflowCompletedExecutionException implements WFNonDisplayableException {

    public WFRsrcAvailableException() {
        super();
    }

    public WFRsrcAvailableException(String x) {
        super(x);
    }

}
