package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Accept: accepts the contact (answers the call).
 */
public class AcceptStep extends ContactControlStep
{
    static final String STEP_NAME = "Accept";
    static final long serialVersionUID = 5803417096620189651L;

    /**
     * Resolved by name on the first control call and reused by all AcceptStep instances.
     */
    static Class channelClass;

    String getStepName()
    {
        return STEP_NAME;
    }

    /**
     * Only the contact's ContactControlChannel is used. accept() answers the call.
     */
    void control(WFWorkflowTask task, Contact contact) throws WFExecutionException
    {
        ((ContactControlChannel) IVRStepSupport.getChannel(contact, (channelClass == null)
            ? (channelClass = IVRStepSupport.classForName("com.cisco.contact.ContactControlChannel")) : channelClass)).accept();
    }
}
