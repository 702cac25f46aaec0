package com.cisco.wf.steps.ivr;

import com.cisco.contact.Contact;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base of the steps that act on a contact (its variable, or the contact that triggered the
 * task) and have one output.
 */
abstract class ContactControlStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels
{
    static final long serialVersionUID = -4602377785180924163L;

    protected transient Log ccLog = null;

    /**
     * The default acts on the triggering contact, which needs no context variable.
     */
    private String contactVarName = IVRStepSupport.TRIGGERING_CONTACT;
    /**
     * preprocess sets -1 for the triggering contact. The field is transient, so after
     * deserialization it is 0 until preprocess runs again.
     */
    private transient int contactVarIndex = -1;

    private static final int CURRENT_VERSION = 1;

    ContactControlStep()
    {
        setNumberOfOutputPoints(1);
    }

    /**
     * @return the name of the step in the log
     */
    abstract String getStepName();

    /**
     * Acts on the contact.
     */
    abstract void control(WFWorkflowTask task, Contact contact) throws WFExecutionException;

    public void preprocess() throws WFPreprocessException
    {
        // execute reads ccLog without a null check, so preprocess must run before execute.
        ccLog = Log.getLog(TRACE_STEP_CALL_CONTROL_SUB_FACILITY_NAME);
        // A named variable missing from the context throws WFObjectNotFoundException here.
        contactVarIndex = contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) ? -1
            : preprocessPublic(contactVarName);
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();
        // Only a named variable is checked. The triggering-contact marker is never reported.
        if (!contactVarName.equals(IVRStepSupport.TRIGGERING_CONTACT) && !context.contains(contactVarName))
            report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        if (ccLog.isEnabled(DEBUG))
            ccLog.debug("Task:" + task.getID() + " Executing " + getStepName());
        control(task, IVRStepSupport.getContact(task, contactVarIndex, getStepName()));
        // The only output point is index 0.
        return 0;
    }

    public String getDescription()
    {
        return getStepName() + " (contact: " + contactVarName + ")";
    }

    public String getContactVarName()
    {
        return contactVarName;
    }

    public void setContactVarName(String contactVarName)
    {
        this.contactVarName = contactVarName;
        informDescriptionListeners();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // No defaultReadObject is called. A stream of any other version leaves contactVarName
        // null, because field initializers do not run on deserialization.
        if (in.readInt() == CURRENT_VERSION)
            contactVarName = (String) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The write order (version, then name) must match the read order in readObject.
        out.writeInt(CURRENT_VERSION);
        out.writeObject(contactVarName);
    }
}
