package com.cisco.wf.steps.fax;

import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;
import com.cisco.fax.FaxAttachement;
import com.cisco.fax.FaxControlChannel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * AttachToFaxStep sets the document of the fax of a contact variable (made by Create Fax) to the
 * document of a Document variable. It leaves through "Failed" when the contact holds no fax or
 * the variable holds no document.
 */
public class AttachToFaxStep
    extends CoreFaxStep
    implements Mnemonics, Constants, LogLevels, LogRealTimeFailures
{
    private String varNameField = NULL_STRING;
    private String varLocalVarNameField = NULL_STRING;

    /**
     * These are filled in by preprocess and never serialized. They stay -1 until then.
     */
    private transient int varNameFieldIndex = -1;
    private transient int varLocalVarNameFieldIndex = -1;

    final static long serialVersionUID = -2718327408516263310L;

    final static String STEP_NAME = "Attach To Fax";

    static final String STEP_CONNECTION_0 = "Success";
    static final String STEP_CONNECTION_1 = "Failed";
    static final int STEP_CONNECTION_SUCCESS = 0;
    static final int STEP_CONNECTION_FAIL = 1;

    private static Log log = null;

    private final static long CURRENT_VERSION = 1L;

    public AttachToFaxStep()
    {
        setNumberOfOutputPoints(2);
        setOutputLabelAt(STEP_CONNECTION_SUCCESS, STEP_CONNECTION_0);
        setOutputLabelAt(STEP_CONNECTION_FAIL, STEP_CONNECTION_1);
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();

        // The two fields are checked separately, so one compile can report both errors.
        if (varNameField == null || varNameField.length() == 0)
        {
            report.addCompileError("AttachToFaxStep: Fax Variable Name field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
        }
        else if (!context.contains(varNameField))
        {
            report.addCompileError("AttachToFaxStep: Fax Variable Name: \"" + varNameField + "\" is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
        }

        if (varLocalVarNameField == null || varLocalVarNameField.length() == 0)
        {
            report.addCompileError("AttachToFaxStep: Document field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
        }
        else if (!context.contains(varLocalVarNameField))
        {
            report.addCompileError("AttachToFaxStep: Document: \"" + varLocalVarNameField + "\" is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
        }
    }

    /**
     * log is static and set here, so execute depends on preprocess having run.
     */
    public void preprocess() throws WFPreprocessException
    {
        log = Log.getLog("FAX_STEPS");

        try
        {
            varNameFieldIndex = preprocessPublic(varNameField);
            varLocalVarNameFieldIndex = preprocessPublic(varLocalVarNameField);
        }
        catch (Exception e)
        {
            log.log(FAX_PREPROCESS_EX, new Object[] { e, getDescription() });
            throw new WFPreprocessException(" Exception from processing variables: " + e.getMessage());
        }
    }

    /**
     * Precondition: preprocess has set log and both variable indexes.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        if (log.isEnabled(LogLevels.DEBUG))
        {
            log.debug(FAX_RUNNING, new Object[] { getDescription(), String.valueOf(task.getID()) });
        }

        String msg = "Task:" + task.getID() + " " + STEP_NAME + " Step: ";

        WFContext context = task.getContext();
        if (context == null)
        {
            throw new WFExecutionException(msg + " Failed to get the public context from the task.");
        }

        Contact contact = (Contact) context.getValue(varNameFieldIndex);
        // A missing contact or a missing document leaves through Failed. A missing fax channel
        // throws instead.
        if (contact == null)
        {
            log.log(FAX_NOT_INITIATED, new Object[] { varNameField, task });
            return STEP_CONNECTION_FAIL;
        }

        Object value = context.getValue(varLocalVarNameFieldIndex);
        // instanceof is false for null too, so an unset Document variable also leaves through
        // Failed.
        if (!(value instanceof Document))
        {
            log.log(FAX_ATTACH_NO_DOC_EXISTS, new Object[] { varLocalVarNameField, getDescription(), task });
            return STEP_CONNECTION_FAIL;
        }

        // Only the contact is needed to reach the channel, so the document check above never
        // depends on it.
        FaxControlChannel faxCtrlChannel = (FaxControlChannel) contact.getChannel(FaxControlChannel.class);
        if (faxCtrlChannel == null)
        {
            throw new ChannelUnsupportedException(msg + " Failed to retrieve the fax control channel from the fax contact.");
        }
        faxCtrlChannel.setAttachement(new FaxAttachement((Document) value));

        return STEP_CONNECTION_SUCCESS;
    }

    public String getDescription()
    {
        return STEP_NAME + " using " + varNameField;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        long objectVersion = in.readLong();

        // Only a stream of CURRENT_VERSION is read. The version long always precedes the fields.
        if (objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The read order must match writeObjectCurrentVersion. Changing the fields needs a new
        // CURRENT_VERSION.
        varNameField = (String) in.readObject();
        varLocalVarNameField = (String) in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
        out.writeObject(varNameField);
        out.writeObject(varLocalVarNameField);
    }

    public String getVarNameField()
    {
        return varNameField;
    }

    public void setVarNameField(String name)
    {
        varNameField = name;
    }

    public String getVarLocalVarNameField()
    {
        return varLocalVarNameField;
    }

    public void setVarLocalVarNameField(String name)
    {
        varLocalVarNameField = name;
    }
}
