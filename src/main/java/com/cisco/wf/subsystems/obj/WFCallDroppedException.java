/*
 * Exception type deriving from WFWorkflowCompletedExecutionException and also typed as
 * WFNonDisplayableException; both constructors only pass their arguments through to the
 * superclass.
 */
package com.cisco.wf.subsystems.obj;

import com.cisco.wfapi.WFNonDisplayableException;
import com.cisco.wfapi.WFWorkflowCompletedExecutionException;

public class WFCallDroppedException extends WFWorkflowCompletedExecutionException implements WFNonDisplayableException {

    public WFCallDroppedException() {
        super();
    }

    public WFCallDroppedException(String x) {
        super(x);
    }

}
