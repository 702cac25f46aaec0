package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Reject: rejects the contact.
 */
public class RejectStep extends ContactControlStep
{
    static final String STEP_NAME = "Reject";
    static final long serialVersionUID = -2130893620480930917L;

    static Class channelClass;

    String getStepName()
    {
        return STEP_NAME;
    }

    /**
     * Looks up the contact control channel class on first use and caches it in channelClass, then
     * rejects the contact on that channel.
     */
    void control(WFWorkflowTask task, Contact contact) throws WFExecutionException
    {
        ((ContactControlChannel) IVRStepSupport.getChannel(contact, (channelClass == null)
            ? (channelClass = IVRStepSupport.classForName("com.cisco.contact.ContactControlChannel")) : channelClass)).reject();
    }
}
