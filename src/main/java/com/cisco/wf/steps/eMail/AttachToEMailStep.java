package com.cisco.wf.steps.eMail;

import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.email.EmailAttachement;
import com.cisco.email.EmailControlChannel;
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
import java.util.Vector;

/**
 * Attach To eMail Step attaches documents to the eMail of a Contact variable (made by Create
 * eMail). Each row of its list names a Document variable, or a String variable whose text is
 * attached, and the file name of the attachment. It leaves through "Failed" when the contact
 * holds no eMail or a variable holds neither a document nor a text.
 */
public class AttachToEMailStep extends CoreEMailStep implements Mnemonics,
        Constants,
        LogLevels,
        LogRealTimeFailures
{

    private String varNameField = NULL_STRING;
    /** AttachmentMap rows **/
    private Vector attachDocsList = new Vector();

    /**
     * Set by preprocess and not serialized; after deserialization it is 0, not -1, until
     * preprocess runs again.
     */
    private transient int varNameFieldIndex = -1;

    static private final long serialVersionUID = 2210948735095124369L;

    static final String STEP_NAME = "Attach To eMail";

    static final String STEP_CONNECTION_0 = "Success";
    static final String STEP_CONNECTION_1 = "Failed";
    static final int STEP_CONNECTION_SUCCESS = 0;
    static final int STEP_CONNECTION_FAIL = 1;

    /**
     * Shared by every instance and set in preprocess; execute uses it, so preprocess must run
     * first.
     */
    private static Log log = null;

    private static final long CURRENT_VERSION = 1L;

    public AttachToEMailStep()
    {
        // Output 0 is "Success" and 1 is "Failed"; execute returns these indices.
        setNumberOfOutputPoints(2);
        setOutputLabelAt(STEP_CONNECTION_SUCCESS, STEP_CONNECTION_0);
        setOutputLabelAt(STEP_CONNECTION_FAIL, STEP_CONNECTION_1);
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();

        // A blank name is reported and not looked up.
        if (varNameField == null || varNameField.length() == 0)
        {
            report.addCompileError(
                "AttachToEMailStep: eMail Variable Name field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
        }
        else if (!context.contains(varNameField))
        {
            report.addCompileError(
                "AttachToEMailStep: eMail Variable Name: \"" + varNameField + "\" is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
        }

        for (int i = 0; i < attachDocsList.size(); i++)
        {
            // Every row must be an AttachmentMap; anything else fails the cast.
            String var = ((AttachmentMap) attachDocsList.elementAt(i)).getLocalVariable();
            if (!context.contains(var))
            {
                report.addCompileError(
                    "AttachToEMailStep: Attachment: \"" + var + "\" is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    public void preprocess() throws WFPreprocessException
    {
        // Obtained first, so the catch below can log.
        log = Log.getLog("MESSAGING_STEPS");

        try
        {
            varNameFieldIndex = preprocessPublic(varNameField);
            for (int i = 0; i < attachDocsList.size(); i++)
            {
                AttachmentMap map = (AttachmentMap) attachDocsList.elementAt(i);
                // Each row keeps its own index; execute reads the variable values by these
                // indices.
                map.setLocalVariableIndex(preprocessPublic(map.getLocalVariable()));
            }
        }
        catch (Exception e)
        {
            log.log(EMAIL_PREPROCESS_EX, new Object[]
            {
                e, getDescription()
            });
            // Any failure while resolving a variable stops preprocessing, with the cause attached.
            throw new WFPreprocessException(" Exception from processing variables.", e);
        }
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        if (log.isEnabled(LogLevels.DEBUG))
        {
            log.debug(EMAIL_RUNNING, new Object[]
            {
                getDescription(), String.valueOf(task.getID())
            });
        }

        String msg = "Task:" + task.getID() + " " + STEP_NAME + " Step: ";

        WFContext context = task.getContext();
        if (context == null)
        {
            // A missing context is an error, not the "Failed" output.
            throw new WFExecutionException(msg + " Failed to get the public context from the task.");
        }

        // The eMail variable must hold a Contact; null means no eMail was made for it, which
        // leaves through "Failed".
        Contact contact = (Contact) context.getValue(varNameFieldIndex);
        if (contact == null)
        {
            log.log(EMAIL_NOT_INITIATED, new Object[] { varNameField, task });
            return STEP_CONNECTION_FAIL;
        }

        // The channel class is looked up by name once and kept in the static field for later
        // calls.
        EmailControlChannel emailCtrlChannel = (EmailControlChannel) contact.getChannel(
            emailControlChannelClass == null ? emailControlChannelClass = classForName("com.cisco.email.EmailControlChannel")
            : emailControlChannelClass);
        if (emailCtrlChannel == null)
        {
            // A contact with no eMail control channel is an error, not the "Failed" output.
            throw new ChannelUnsupportedException(msg + " Failed to retrieve an email control channel from the email contact.");
        }

        for (int i = 0; i < attachDocsList.size(); i++)
        {
            AttachmentMap map = (AttachmentMap) attachDocsList.elementAt(i);
            // A Document is attached as it is; a String is wrapped as a text document.
            Object value = context.getValue(map.getLocalVariableIndex());
            Document doc;
            if (value instanceof Document)
            {
                doc = (Document) value;
            }
            else if (value instanceof String)
            {
                doc = new TextDocumentImpl((String) value);
            }
            else if (value == null)
            {
                log.log(EMAIL_ATTACH_NO_DOC_EXISTS, new Object[] { map.getLocalVariable(), getDescription(), task });
                // Returning here keeps the attachments already added for earlier rows on the
                // eMail.
                return STEP_CONNECTION_FAIL;
            }
            else
            {
                log.log(EMAIL_ATTACH_NOT_STR_OR_DOC, new Object[] { map.getLocalVariable(), getDescription(), task });
                return STEP_CONNECTION_FAIL;
            }
            // One attachment per row, named by the row's file name.
            emailCtrlChannel.addAttachement(new EmailAttachement(doc, map.getFriendlyName()));
        }

        return STEP_CONNECTION_SUCCESS;
    }

    public String getDescription()
    {
        return STEP_NAME + " using " + varNameField;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The version comes first; writeObject must write the same fields in the same order:
        // version, varNameField, attachDocsList.
        long objectVersion = in.readLong();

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

    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        varNameField = (String) stream.readObject();
        attachDocsList = (Vector) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        stream.writeObject(varNameField);
        stream.writeObject(attachDocsList);
    }

    public String getVarNameField()
    {
        return varNameField;
    }

    public void setVarNameField(String name)
    {
        varNameField = name;
    }

    public Vector getAttachDocsList()
    {
        return attachDocsList;
    }

    public void setAttachDocsList(Vector list)
    {
        attachDocsList = list;
    }

    static Class emailControlChannelClass;

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Turns the checked exception into an Error, so callers need not declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
