package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Terminate: ends the contact (hangs up the call).
 */
public class TerminateStep extends ContactControlStep
{
    static final String STEP_NAME = "Terminate";
    static final long serialVersionUID = 4186447921563011262L;

    static Class channelClass;

    String getStepName()
    {
        return STEP_NAME;
    }

    /**
     * Ends the contact through its control channel. The channel class is looked up on first use
     * and then cached.
     */
    void control(WFWorkflowTask task, Contact contact) throws WFExecutionException
    {
        ((ContactControlChannel) IVRStepSupport.getChannel(contact, (channelClass == null)
            ? (channelClass = IVRStepSupport.classForName("com.cisco.contact.ContactControlChannel")) : channelClass)).terminate();
    }
}
