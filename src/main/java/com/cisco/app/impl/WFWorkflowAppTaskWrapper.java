package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.wfapi.WFRuntimeException;

/**
 * Plain task wrapper that passes handler management on to the wrapped task.
 */
public class WFWorkflowAppTaskWrapper extends WFWorkflowTaskWrapper
                                    implements WFWorkflowAppTask {

    /**
     * Leaves all fields unset, so the handler methods need an instance built with the full
     * constructor.
     */
    protected WFWorkflowAppTaskWrapper() { }

    public WFWorkflowAppTaskWrapper(ApplicationManagerImpl.TaskImpl task,
                                    WFWorkflowAppTask wftask,
                                    boolean isDefault,
                                    ApplicationManagerImpl mgr) {
        super(task,wftask,isDefault,mgr);
    }

    // method of WFWorkflowAppTask ...

    /**
     * Required to access and change interruption handler.
     * This method is called whenever the interruption
     * handler for this interruption will be pushed onto
     * the task execution context. Thereafter, when
     * the interruption occurs, the task will jump
     * directly to the specified step and continue
     * from there.
     */

    public void setHandler(ApplicationInterruption interruption,
                           WFAppStep step) throws WFRuntimeException {
        ((WFWorkflowAppTask)wftask).setHandler(interruption, step);
    }

    /**
     * Removes the interruption handler for this interruption.
     */

    public void clearHandler(ApplicationInterruption interruption)
                         throws WFRuntimeException {
        ((WFWorkflowAppTask)wftask).clearHandler(interruption);
    }
}
