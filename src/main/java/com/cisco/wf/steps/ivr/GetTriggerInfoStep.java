/*
 * A workflow step that stores the contact which triggered the running application task into a
 * chosen context variable. The variable name is set through setContactVarName, checked by compile
 * against the workflow context, and turned into a slot index by preprocess. preprocess also
 * obtains the log that execute writes to, so it must run before execute. execute writes the
 * contact, or null for a non-contact trigger, and throws for tasks that are not application tasks.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GetTriggerInfoStep extends CoreIVRStep
    implements Mnemonics, Constants, LogLevels
{

    static final String STEP_NAME = "Get Trigger Info";
    static final String SUBFACILITYNAME = "CONTACT_STEPS";
    private static final long serialVersionUID = -5430485996704527483L;

    /**
     * Set only in preprocess; because it is transient, it is null after deserialization until
     * preprocess runs again, and execute logs through it without checking.
     */
    private transient Log ccLog;

    private String contactVarName;
    /**
     * Context slot for contactVarName, resolved in preprocess, or -1 when no name is set; because
     * it is transient, it reads 0 rather than -1 right after deserialization until preprocess
     * reassigns it.
     */
    private transient int contactVarIndex;

    private static final int CURRENT_VERSION = 1;
    private transient int objectVersion;

    public GetTriggerInfoStep()
    {
        contactVarName = "";
        contactVarIndex = -1;
        objectVersion = -1;
        // One output point; execute returns 0 on each path that does not throw.
        setNumberOfOutputPoints(1);
    }

    public int execute(WFWorkflowTask task)
            throws WFExecutionException
    {
        if(ccLog.isEnabled(DEBUG))
            ccLog.debug((new StringBuilder()).append("Task:").append(((WFTask)
                    task).getID()).append(" Executing GetTriggerInfoStep").toString());
        WFContext context = task.getContext();
        Contact triggeringContact = null;
        // Only application tasks carry a trigger; any other task type fails the step with an
        // exception instead of leaving the variable untouched.
        if(task instanceof WFAppTask)
        {
            ApplicationTrigger appTrigger = ((WFAppTask)task).getTrigger();
            if(appTrigger instanceof ContactApplicationTrigger)
            {
                triggeringContact = ((ContactApplicationTrigger)appTrigger).getContact();
                // With no resolved slot the contact is not stored anywhere, and only a debug line
                // records it.
                if(contactVarIndex != -1)
                    context.setValue(contactVarIndex, triggeringContact);
                else
                if(ccLog.isEnabled(DEBUG))
                {
                    ccLog.debug((new StringBuilder()).append("Task:").append(((WFTask)task).getID()).append(" GetTriggerInfoStep: can not set contact variable to triggering contact.").toString());
                }
            }
            else
            {
                if(ccLog.isEnabled(DEBUG))
                    ccLog.debug((new StringBuilder()).append("Task:").append(((WFTask)
                                                                                      task).getID()).append(" GetTriggerInfoStep: Trigger is not a ContactApplicationTrigger.").toString());
                // A trigger that is not a ContactApplicationTrigger stores null in the variable
                // instead of a contact.
                if(contactVarIndex != -1)
                    context.setValue(contactVarIndex, null);
                else
                if(ccLog.isEnabled(DEBUG))
                    ccLog.debug((new StringBuilder()).append("Task:").append(((WFTask)task).getID()).append(" GetTriggerInfoStep: can not set contact variable to null triggering contact.").toString());
            }
            if(ccLog.isEnabled(DEBUG))
                ccLog.debug((new StringBuilder()).append("Task:").append(((WFTask)
                        task).getID()).append(" Executing GetTriggerInfoStep Ends.").toString());
            return 0;
        } else
        {
            if(ccLog.isEnabled(DEBUG))
                ccLog.debug((new StringBuilder()).append("Task:").append(((WFTask)
                        task).getID()).append(" GetTriggerInfoStep: Task is not a WFAppTask.").toString());
            throw new WFExecutionException((new StringBuilder()).append("Task:").append(((WFTask)
                    task).getID()).append(" GetTriggerInfoStep: Trigger is not a ContactTask is not a WFAppTask.").toString());
        }
    }

    /**
     * Reports a level-1 error when no variable is chosen or when the name is not in the workflow
     * context; a valid name adds nothing to the report.
     */
    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().
                getContextDefinition();
        if(contactVarName.equals(""))
        {
            report.addCompileError("GetTriggerInfoStep has no contact variable defined", CompilationReport.ERROR_LEVEL1);
        } else
        {
            if(!context.contains(contactVarName))
            {
                report.addCompileError((new StringBuilder()).append("GetTriggerInfoStep: Variable '").append(contactVarName).append("' is not defined").toString(), CompilationReport.ERROR_LEVEL1);

                return;
            }
        }
    }

    public void preprocess()
            throws WFPreprocessException
    {
        ccLog = Log.getLog("CONTACT_STEPS");
        // The inherited preprocessPublic turns the name into the slot index that execute writes
        // to; an empty name leaves -1, so execute skips the write.
        if(!contactVarName.equals(""))
            contactVarIndex = super.preprocessPublic(contactVarName);
        else
        {
            contactVarIndex = -1;
            if(ccLog.isEnabled(DEBUG))
                ccLog.debug("GetTriggerInfoStep.Preprocess(): contactVarName is empty");
        }
    }

    /**
     * Package-private so the customizer in this package can call it; notifying description
     * listeners keeps the getDescription text current.
     */
    void setContactVarName(String varName)
    {
        contactVarName = varName;
        informDescriptionListeners();
    }

    public String getContactVarName()
    {
        return contactVarName;
    }

    /**
     * The stream holds an int version followed by the contactVarName object, and readObject must
     * consume them in the same order that writeObject wrote them.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        objectVersion = in.readInt();
        // A stream whose version differs from getVersionID yields nothing beyond the int, so
        // contactVarName is not restored from it.
        if(objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
        contactVarName = (String)stream.readObject();
    }

    private void readObjectVersionOne(ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws IOException
    {
        stream.writeObject(contactVarName);
    }

    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
        switch(versionID)
        {
            case 1:
                readObjectVersionOne(stream);
                return;
        }
    }

    /**
     * writeObject and readObject both use this value, which matches CURRENT_VERSION; changing it
     * would send streams written with 1 down the incompatible path, where version one reads
     * nothing.
     */
    private int getVersionID()
    {
        return 1;
    }

    /**
     * For example, a variable named caller gives Get Trigger Info (contact: caller).
     */
    public String getDescription()
    {
        return (new StringBuilder()).append("Get Trigger Info (contact: ").append(contactVarName).append(")").toString();
    }

}
