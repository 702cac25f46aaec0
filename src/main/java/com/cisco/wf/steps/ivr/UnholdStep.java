package com.cisco.wf.steps.ivr;

import com.cisco.call.CallControlChannel;
import com.cisco.contact.Contact;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Call Unhold: takes the call off hold.
 */
public class UnholdStep extends ContactControlStep
{
    static final String STEP_NAME = "Call Unhold";
    static final long serialVersionUID = -6635702394916436019L;

    static Class channelClass;

    String getStepName()
    {
        return STEP_NAME;
    }

    /**
     * The channel class is looked up once and cached in a static field. The contact's channel of
     * that class is cast to CallControlChannel before unhold.
     */
    void control(WFWorkflowTask task, Contact contact) throws WFExecutionException
    {
        ((CallControlChannel) IVRStepSupport.getChannel(contact, (channelClass == null)
            ? (channelClass = IVRStepSupport.classForName("com.cisco.call.CallControlChannel")) : channelClass)).unhold();
    }
}
