/*
 * Copies facts about one contact (class name, locale, speech-recognition support, active and
 * aborting flags, session, handled flag, id, implementation id, sequence number) into workflow
 * variables. The step is configured by variable names, which are the only state written when it is
 * serialized. compile() reports names the workflow does not define, and preprocess() turns each
 * name into a context index and opens the log. execute() needs preprocess() to have run first. It
 * finds the contact either from the task's trigger or from a variable, writes only the outputs
 * whose index is not -1, and returns output point 0.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DialogChannel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * Provides access to information about a Contact.
 * Inputs: contact variable name
 * Outputs: variable name corresponding to:
 *			class name of contact
 *			locale
 *			true if language recognition supported, false otherwise
 *			<b>isActive</b>: true if contact is still active and false otherwise.
 *			<b>isAborting</b>: true if contact is being aborted and false otherwise.
 *			<b>ContactSession</b> for the Contact.
 */
public class GetContactInfoStep extends CoreIVRStep
        implements Mnemonics, Constants, LogLevels
{
    static final String STEP_NAME = "Get Contact Info";
    /**
     * Log facility name that preprocess() passes to Log.getLog to obtain mcLog.
     */
    static final String SUBFACILITYNAME = "CONTACT_STEPS";

    /**
     * Held fixed so saved steps keep loading; changes to the field layout are tracked by
     * CURRENT_VERSION, which writeObject puts ahead of the names.
     */
    private static final long serialVersionUID = -6900600706675005049L;

    /**
     * Assigned only in preprocess(); execute() calls it without a null check, so preprocess() must
     * run before execute(), including after the step is deserialized.
     */
    private transient Log mcLog;

    /**
     * Defaults to Triggering contact obj
     */
    private String contactVarName = "--Triggering Contact--";

    /**
     * Default to empty string
     */
    private String typeVarName = "";

    /**
     * Default to empty string
     */
    private String localeVarName = "";

    /**
     * Default to empty string
     */
    private String asrSupportedVarName = "";

    /**
     * Default to empty string
     */
    private String isActiveVarName = "";

    /**
     * Default to empty string
     */
    private String isAbortingVarName = "";

    /**
     * Default to empty string
     */
    private String sessionVarName = "";

    /**
     * Output names for the handled flag, contact id, implementation id and sequence number; as
     * with the other outputs, an empty name means that value is not written.
     */
    private String handledVarName = "";
    private String idVarName = "";
    private String implementationIdVarName = "";
    private String seqNumVarName = "";

    //////////////////////////////////////////////////////////////////////////////
    //Transient member variables resolved & assigned in the preprocess() method.//
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Resolved index of contact obj.
     */
    transient private int contactVarIndex = -1;
    /**
     * Each output index stays -1 when its name is empty, and execute() skips any output whose
     * index is -1.
     */
    transient private int typeVarIndex = -1;
    transient private int localeVarIndex = -1;
    transient private int asrSupportedVarIndex = -1;
    transient private int isActiveVarIndex = -1;
    transient private int isAbortingVarIndex = -1;
    transient private int sessionVarIndex = -1;
    transient private int handledVarIndex = -1;
    transient private int idVarIndex = -1;
    transient private int implementationIdVarIndex = -1;
    transient private int seqNumVarIndex = -1;
    //////////////////////////////////////////////////////////////////////////////

    private static final int CURRENT_VERSION = 4;

    // Lazily loaded DialogChannel class
    static Class dialogChannelClass;

    /**
     * Creates the step with a single output point.
     */
    public GetContactInfoStep()
    {
        // execute() returns 0 on success, which is this single point; failures leave by throwing
        // WFExecutionException instead.
        setNumberOfOutputPoints(1);
    }

    /**
      * This is the method that is called if the step is actually
      * run in the workflow. This method takes the parameters
      * (which were resolved to numbers in preprocess()) and
      * extracts needed information from the contact.
      *
      * @param task the running workflow task
      * @return returns index of outputPoint
      */

    public int execute(WFWorkflowTask task)
        throws WFExecutionException
    {
        // The check keeps the StringBuffer from being built when debug logging is off.
        if (mcLog.isEnabled(LogLevels.DEBUG))
        {
            mcLog.debug( new StringBuffer().append("Task:").
                append(task.getID()).append(
                " Executing GetContactInfoStep.....").toString());
        }

        WFContext context = task.getContext();

        Contact contact = null;

        // The sentinel name means the contact comes from the task's trigger instead of a workflow
        // variable; in that case contactVarIndex is not used.
        if (contactVarName.equals("--Triggering Contact--"))
        {
            // Get the trigger and retrieve the Active Contact from it
            if ( !(task instanceof WFAppTask) )
            {
                // Only a WFAppTask carries an ApplicationTrigger, so any other task type fails the
                // step.
                String eMsg = new StringBuffer().append("Task:").
                    append(task.getID()).append(
                    " GetContactInfoStep: Wrong task type").
                    append(task.getClass().getName()).toString();

                if (mcLog.isEnabled(LogLevels.DEBUG))
                {
                    mcLog.debug(eMsg);
                }

                throw new WFExecutionException(eMsg);
            }
            ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
            // Only a ContactApplicationTrigger can supply the contact; any other trigger type
            // fails the step with its class name in the message.
            if (!(trigger instanceof ContactApplicationTrigger))
            {
                String eMsg = new StringBuffer().append("Task:").
                    append(task.getID()).append( 
                    " GetContactInfoStep: Wrong trigger type").
                    append(trigger.getClass().getName()).
                    toString();

                if (mcLog.isEnabled(LogLevels.DEBUG))
                {
                    mcLog.debug(eMsg);
                }

                throw new WFExecutionException(eMsg);
            }
            contact = ((ContactApplicationTrigger) trigger).getContact();
        }
        else
        {
            // -1 is the field's initial value, so the named variable has no usable slot; the step
            // fails before reading the context.
            if (contactVarIndex == -1)
            {
                if (mcLog.isEnabled(LogLevels.DEBUG))
                {
                    mcLog.debug( new StringBuffer().append("Task:").
                        append(task.getID()).append( 
                        " GetContactInfoStep: Contact object is NULL").
                        toString());
                }

                throw new WFExecutionException(new StringBuffer().
                    append("Task: ").append(task.getID()).append(
                    " GetContactInfoStep: variable, ").
                    append(this.contactVarName).
                    append(", is not available in the workflow.").toString());
            }

            // Values are read by the index resolved in preprocess(), not by name.
            Object obj = context.getValue(contactVarIndex);

            // A null value and a value of the wrong type both fail the step rather than leaving
            // outputs unset.
            if (obj == null)
            {
                if (mcLog.isEnabled(LogLevels.DEBUG))
                {
                    mcLog.debug( new StringBuffer().append("Task:").
                        append(task.getID()).append( 
                        " GetContactInfoStep: Contact object is NULL").
                        toString());
                }

                throw new WFExecutionException( new StringBuffer().
                    append("Task:").append(task.getID()).append( 
                    " GetContactInfoStep: contact object, ").
                    append(this.contactVarName).append(", is NULL.").toString());
            }
            else if (!(obj instanceof Contact))
            {
                if (mcLog.isEnabled(LogLevels.DEBUG))
                {
                    mcLog.debug( new StringBuffer().
                        append("Task:").append(task.getID()).append(
                        " GetContactInfoStep: Contact object is NULL").
                        toString());
                }

                throw new WFExecutionException(new StringBuffer().
                    append("Task: ").append(task.getID()).append(
                    " GetContactInfoStep: ").append(this.contactVarName).
                    append(", is not an instance of Call Contact.").toString());
            }
            contact = (Contact) obj;
        }

        //set type of contact in context
        if (typeVarIndex != -1)
        {
            //class name stripped of package ID.
            //might get out of sync if inner class (using $ instead of .)
            String clazz = contact.getContactClass().getName();
            // Example: "a.b.Foo" has its last dot at 3, so the name becomes "Foo".
            int i = clazz.lastIndexOf('.');

            // lastIndexOf gives -1 for a class in the default package; the full name is then kept.
            if (i >= 0)
            {
                clazz = clazz.substring(i + 1);
            };
            context.setValue(typeVarIndex, clazz);
        }

        //set locale
        if (localeVarIndex != -1)
        {
            // The locale comes from the contact's context object, not from the contact itself.
            context.setValue( 
                localeVarIndex,
                contact.getContext().getLocale());
        }

        //set ASR-supported
        if (asrSupportedVarIndex != -1)
        {
            // If the contact is inactive, ASR is reported as unsupported instead of failing the
            // step.
            try
            {
                // The DialogChannel class is looked up once through loadClass and cached in the
                // static field; later runs reuse it. No dialog channel on the contact also yields
                // false.
                DialogChannel dialogChannel = (DialogChannel)
                    contact.getChannel(dialogChannelClass == null ? dialogChannelClass =
                    loadClass("com.cisco.dialog.DialogChannel"
                    ) : dialogChannelClass);
                if (dialogChannel == null)
                {
                    context.setValue( 
                        asrSupportedVarIndex,
                        new Boolean(false));
                }
                else
                {
                    context.setValue( 
                        asrSupportedVarIndex,
                        new Boolean(dialogChannel.isASRSupported()));
                }
            }
            catch (ContactInactiveException cie)
            {
                context.setValue( 
                    asrSupportedVarIndex,
                    new Boolean(false));
            }
        }

        //set is active flag
        if (isActiveVarIndex != -1)
        {
            context.setValue( 
                isActiveVarIndex,
                new Boolean(contact.isActive()));
        }

        //set isAborting 
        if (isAbortingVarIndex != -1)
        {
            context.setValue( 
                isAbortingVarIndex,
                new Boolean(contact.isAborting()));
        }

        // set the Session for the contact
        if (sessionVarIndex != -1)
        {
            // The session object is stored as returned, without conversion.
            context.setValue( 
                sessionVarIndex,
                contact.getSession());
        }

        //set handled flag
        if (handledVarIndex != -1)
        {
            // The handled flag is read from the contact's context, like the locale.
            context.setValue( 
                handledVarIndex,
                new Boolean(contact.getContext().isHandled()));
        }

        if (idVarIndex != -1)
        {
            // The int id is boxed because the context stores objects.
            context.setValue( 
                idVarIndex,
                new Integer(contact.getId()));
        }

        if (implementationIdVarIndex != -1)
        {
            // A null implementation id is stored as an empty string, so the variable always gets a
            // String.
            Object contImpl = contact.getImplId();

            String implStr = (contImpl == null) ? new String("") :
                contImpl.toString();
            context.setValue( 
                implementationIdVarIndex,
                implStr);
        }

        if (seqNumVarIndex != -1)
        {
            // The sequence number is boxed to Integer, like the id.
            context.setValue( 
                seqNumVarIndex,
                new Integer(contact.getSeqNum()));
        }

        if (mcLog.isEnabled(LogLevels.DEBUG))
        {
            mcLog.debug( new StringBuffer().append("Task:").
                append(task.getID()).append(
                " Executing GetContactInfoStep ends.").toString());
        }
        // There is only one output point, so every successful run continues at 0.
        return 0;
    }

    /**
     * Resolves the configured variable names to their indexes
     * in the workflow context.
     *
     * @exception WFPreprocessException
     */
    public void preprocess()
        throws WFPreprocessException
    {
        // The log is fetched here rather than at construction, because mcLog is transient and
        // would be null after deserialization.
        mcLog = Log.getLog(SUBFACILITYNAME);

        // Resolve all the values
        if (!contactVarName.equals("--Triggering Contact--"))
        {
            // With the sentinel name, contactVarIndex is left as it is, since execute() takes the
            // trigger path and does not read it.
            contactVarIndex = preprocessPublic(contactVarName);
        }
        // Each output index is assigned on both branches rather than relying on the -1 field
        // initializer, because deserialization leaves transient ints at 0.
        if (!typeVarName.equals(""))
        {
            typeVarIndex = preprocessPublic(typeVarName);
        }
        else
        {
            typeVarIndex = -1;
        }
        if (!localeVarName.equals(""))
        {
            localeVarIndex = preprocessPublic(localeVarName);
        }
        else
        {
            localeVarIndex = -1;
        }
        if (!asrSupportedVarName.equals(""))
        {
            asrSupportedVarIndex = preprocessPublic(asrSupportedVarName);
        }
        else
        {
            asrSupportedVarIndex = -1;
        }
        if (!isActiveVarName.equals(""))
        {
            isActiveVarIndex = preprocessPublic(isActiveVarName);
        }
        else
        {
            isActiveVarIndex = -1;
        }
        if (!isAbortingVarName.equals(""))
        {
            isAbortingVarIndex = preprocessPublic(isAbortingVarName);
        }
        else
        {
            isAbortingVarIndex = -1;
        }
        if (!sessionVarName.equals(""))
        {
            sessionVarIndex = preprocessPublic(sessionVarName);
        }
        else
        {
            sessionVarIndex = -1;
        }
        if (!handledVarName.equals(""))
        {
            handledVarIndex = preprocessPublic(handledVarName);
        }
        else
        {
            handledVarIndex = -1;
        }
        if (!idVarName.equals(""))
        {
            idVarIndex = preprocessPublic(idVarName);
        }
        else
        {
            idVarIndex = -1;
        }
        if (!implementationIdVarName.equals(""))
        {
            implementationIdVarIndex = preprocessPublic(implementationIdVarName);
        }
        else
        {
            implementationIdVarIndex = -1;
        }
        if (!seqNumVarName.equals(""))
        {
            seqNumVarIndex = preprocessPublic(seqNumVarName);
        }
        else
        {
            seqNumVarIndex = -1;
        }
    }

    /**
     * Checks every non-empty configured name against the container's context definition. Each
     * check runs regardless of earlier failures, so one report lists all undefined variables at
     * ERROR_LEVEL1. The triggering-contact sentinel is exempt because it names no variable.
     */
    public void compile(CompilationReport report)
    {
        // The definition comes from the step's container, so compile() needs the step to be placed
        // in a workflow.
        WFContextDefinition context = 
        	getContainer().getContextDefinition();
        String errString;

        //
        // Check CONTACT
        //
        if (!contactVarName.equals("--Triggering Contact--") &&
            !(context.contains(contactVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: Variable '").
                append(contactVarName).append("' is not defined").
                toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }
        //
        // Check string var
        //
        if (!typeVarName.equals("") &&
            !(context.contains(typeVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: Variable '").
                append(typeVarName).append("' is not defined").
                toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }
        //
        // Check string var
        //
        if (!localeVarName.equals("") &&
            !(context.contains(localeVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: Variable '").
                append(localeVarName).append("' is not defined").
                toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }
        //
        // Check boolean var
        //
        if (!asrSupportedVarName.equals("") &&
            !(context.contains(asrSupportedVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: Variable '").
                append(asrSupportedVarName).append("' is not defined").
                toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }

        //
        // Check boolean var
        //
        if (!isActiveVarName.equals("") &&
            !(context.contains(isActiveVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: variable '").
                append(isActiveVarName).append("' is not define").toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }

        //
        // Check boolean var
        //
        if (!isAbortingVarName.equals("") &&
            !(context.contains(isAbortingVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: variable '").
                append(isAbortingVarName).append("' is not define").toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }

        //
        // Check session var
        //
        if (!sessionVarName.equals("") &&
            !(context.contains(sessionVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: variable '").
                append(sessionVarName).append("' is not define").toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }

        //
        // Check handled var
        //
        if (!handledVarName.equals("") &&
            !(context.contains(handledVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: variable '").
                append(handledVarName).append("' is not define").toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }

        //
        // Check id var
        //
        if (!idVarName.equals("") &&
            !(context.contains(idVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: variable '").
                append(idVarName).append("' is not defined").toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }

        //
        // Check implementationId var
        //
        if (!implementationIdVarName.equals("") &&
            !(context.contains(implementationIdVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: variable '").
                append(implementationIdVarName).append("' is not defined").
                toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }

        //
        // Check sequence number var
        //
        if (!seqNumVarName.equals("") &&
            !(context.contains(seqNumVarName)))
        {
            errString = new StringBuffer().
                append("GetContactInfoStep: variable '").
                append(seqNumVarName).append("' is not defined").toString();

            report.addCompileError(errString, CompilationReport.ERROR_LEVEL1);
        }
    }

    // ## get/set methods for properties
    public String getContactVarName()
    {
        return this.contactVarName;
    }

    /**
     * Setting the triggering-contact sentinel switches execute() to the trigger path. Like every
     * setter here, this changes only the name, so preprocess() must run again before the new name
     * takes effect.
     */
    public void setContactVarName(String varName)
    {
        this.contactVarName = varName;
    }

    public String getTypeVarName()
    {
        return this.typeVarName;
    }

    /**
     * An empty string turns off the type output; compile() and preprocess() both skip empty names.
     */
    public void setTypeVarName(String varName)
    {
        this.typeVarName = varName;
    }

    public String getLocaleVarName()
    {
        return this.localeVarName;
    }

    public void setLocaleVarName(String varName)
    {
        this.localeVarName = varName;
    }

    public String getASRSupportedVarName()
    {
        return this.asrSupportedVarName;
    }

    public void setASRSupportedVarName(String varName)
    {
        this.asrSupportedVarName = varName;
    }

    public String getIsActiveVarName()
    {
        return this.isActiveVarName;
    }

    public void setIsActiveVarName(String varName)
    {
        this.isActiveVarName = varName;
    }

    public String getIsAbortingVarName()
    {
        return this.isAbortingVarName;
    }

    public void setIsAbortingVarName(String varName)
    {
        this.isAbortingVarName = varName;
    }

    public String getSessionVarName()
    {
        return this.sessionVarName;
    }

    public void setSessionVarName(String varName)
    {
        this.sessionVarName = varName;
    }

    public String getHandledVarName()
    {
        return this.handledVarName;
    }

    public void setHandledVarName(String varName)
    {
        this.handledVarName = varName;
    }

    public String getIdVarName()
    {
        return this.idVarName;
    }

    public void setIdVarName(String varName)
    {
        this.idVarName = varName;
    }

    public String getImplementationIdVarName()
    {
        return this.implementationIdVarName;
    }

    public void setImplementationIdVarName(String varName)
    {
        this.implementationIdVarName = varName;
    }

    public String getSeqNumVarName()
    {
        return this.seqNumVarName;
    }

    public void setSeqNumVarName(String varName)
    {
        this.seqNumVarName = varName;
    }

    /**
     * The stream begins with a version number. A version equal to the current one is read
     * directly; versions 1, 2 and 3 go through the migration readers.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int objectVersion = in.readInt();
        if (objectVersion == this.getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else // read older versions
        {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    } // end readObject

    /**
     * The version number is written before the names so that readObject can choose a reader before
     * it consumes any name.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(this.getVersionID());
        writeObjectCurrentVersion(out);
    } // end writeObject

    /**
     * The order of these writes is the stream format. readObjectCurrentVersion must read the names
     * in the same order, and a new field belongs at the end together with a higher
     * CURRENT_VERSION.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream s)
        throws IOException
    {
        s.writeObject(contactVarName);
        s.writeObject(typeVarName);
        s.writeObject(localeVarName);
        s.writeObject(asrSupportedVarName);
        s.writeObject(isActiveVarName);
        s.writeObject(isAbortingVarName);
        s.writeObject(sessionVarName);
        s.writeObject(handledVarName);
        s.writeObject(idVarName);
        s.writeObject(implementationIdVarName);
        s.writeObject(seqNumVarName);
    }

    /**
     * Mirrors writeObjectCurrentVersion name for name; a mismatch would assign names to the wrong
     * outputs.
     */
    private void readObjectCurrentVersion(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        contactVarName = (String) s.readObject();
        typeVarName = (String) s.readObject();
        localeVarName = (String) s.readObject();
        asrSupportedVarName = (String) s.readObject();
        isActiveVarName = (String) s.readObject();
        isAbortingVarName = (String) s.readObject();
        sessionVarName = (String) s.readObject();
        handledVarName = (String) s.readObject();
        idVarName = (String) s.readObject();
        implementationIdVarName = (String) s.readObject();
        seqNumVarName = (String) s.readObject();
    }

    /**
     * Version 1 streams hold the first six names. The five later outputs are set to empty strings,
     * so they stay disabled after migration.
     */
    private void readObjectVersionOne(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        contactVarName = (String) s.readObject();
        typeVarName = (String) s.readObject();
        localeVarName = (String) s.readObject();
        asrSupportedVarName = (String) s.readObject();
        isActiveVarName = (String) s.readObject();
        isAbortingVarName = (String) s.readObject();
        sessionVarName = "";
        handledVarName = "";
        idVarName = "";
        implementationIdVarName = "";
        seqNumVarName = "";
    }

    /**
     * Version 2 streams also hold the session and handled names, eight in all; the id,
     * implementation id and sequence number names start empty.
     */
    private void readObjectVersionTwo(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        contactVarName = (String) s.readObject();
        typeVarName = (String) s.readObject();
        localeVarName = (String) s.readObject();
        asrSupportedVarName = (String) s.readObject();
        isActiveVarName = (String) s.readObject();
        isAbortingVarName = (String) s.readObject();
        sessionVarName = (String) s.readObject();
        handledVarName = (String) s.readObject();
        idVarName = "";
        implementationIdVarName = "";
        seqNumVarName = "";
    }

    /**
     * Version 3 streams hold ten names; only the sequence number name, added in version 4, starts
     * empty.
     */
    private void readObjectVersionThree(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        contactVarName = (String) s.readObject();
        typeVarName = (String) s.readObject();
        localeVarName = (String) s.readObject();
        asrSupportedVarName = (String) s.readObject();
        isActiveVarName = (String) s.readObject();
        isAbortingVarName = (String) s.readObject();
        sessionVarName = (String) s.readObject();
        handledVarName = (String) s.readObject();
        idVarName = (String) s.readObject();
        implementationIdVarName = (String) s.readObject();
        seqNumVarName = "";
    }

    /**
     * Chooses a reader by the stored version number. Each reader consumes exactly as many names as
     * that version wrote, and fills the newer names with empty strings.
     */
    private void readObjectIncompatibleVersion(int objectVersion,
        ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        switch (objectVersion)
        {
            case 1: // migration from version 1 to version 4
            {
                readObjectVersionOne(in);
                break;
            }
            case 2: // migration from version 2 to version 4 
            {
                readObjectVersionTwo(in);
                break;
            }
            case 3: // migration from version 3 to version 4 
            {
                readObjectVersionThree(in);
                break;
            }
        } // end switch
    } // end readObjectIncompatibleVersion

    /**
     * Returns CURRENT_VERSION (4); writeObject writes this number and readObject compares against
     * it.
     */
    private int getVersionID()
    {
        return CURRENT_VERSION;
    }

    // Description for node placed in the studio.
    public String getDescription()
    {
        // Example: with contactVarName "myContact" the text is "Get Contact Info (contact:
        // myContact)"; the empty string adds nothing.
        String description = "Get Contact Info" + "" +
            " (contact: " + contactVarName + ")";
        return description;
    }

    /**
     * Loads a class by name, turning a missing class into a
     * NoClassDefFoundError.
     * <p>
     * @param className name of Class to be loaded
     * @return Class which has been loaded
     */
    static Class loadClass(String className)
    {
        // Turns the checked ClassNotFoundException into NoClassDefFoundError. This lets the call
        // sit inside an expression, such as the DialogChannel lookup in execute(), without a try
        // block.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
// end GetContactInfoStep.java
