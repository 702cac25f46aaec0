package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Set Contact Info: marks the contact handled.
 */
public class HandledSessionStep extends ContactControlStep
{
    static final String STEP_NAME = "Set Contact Info";
    static final long serialVersionUID = 1520982315470113690L;

    String getStepName()
    {
        return STEP_NAME;
    }

    void control(WFWorkflowTask task, Contact contact) throws WFExecutionException
    {
        // Only the contact's context is changed; nothing is read from or written to the task's
        // variables.
        contact.getContext().setHandled();
    }
}
