package com.cisco.wf.steps.ivr;

import com.cisco.call.CallControlChannel;
import com.cisco.contact.Contact;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Call Hold: puts the call on hold.
 */
public class HoldStep extends ContactControlStep
{
    static final String STEP_NAME = "Call Hold";
    static final long serialVersionUID = 7416632050817263571L;

    /**
     * Loaded on the first call to control and reused afterwards.
     */
    static Class channelClass;

    String getStepName()
    {
        return STEP_NAME;
    }

    void control(WFWorkflowTask task, Contact contact) throws WFExecutionException
    {
        ((CallControlChannel) IVRStepSupport.getChannel(contact, (channelClass == null)
            ? (channelClass = IVRStepSupport.classForName("com.cisco.call.CallControlChannel")) : channelClass)).hold();
    }
}
