package com.cisco.wf.steps.eMail;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.Group;
import com.cisco.contact.ContactInactiveException;
import com.cisco.doc.Document;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.email.EmailContact;
import com.cisco.email.EmailControlChannel;
import com.cisco.email.EmailControlGroup;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfframework.variables.ContactVariable;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Create eMail Step creates and initializes a Contact Type variable in the Public Context.
 *
 * The subject and body expressions may reference any valid public 
 * or private Context Type expressions.
 */
public class CreateEMailStep extends CoreEMailStep implements Mnemonics,
        Constants,
        LogLevels,
        LogRealTimeFailures,
        WFConvertableStep
{

    private String varNameField = NULL_STRING;
    private String subjectExprField = NULL_STRING;
    private String bodyExprField = NULL_STRING;
    private boolean useDocument = false;
    private String bodyDocument = NULL_STRING;

    /**
     * Resolved in preprocess; -1 means not yet resolved, and execute refuses to store the contact
     * in that state.
     */
    private transient int varNameFieldIndex = -1;
    private transient int bodyDocumentIndex = -1;
    /**
     * Built in preprocess and not serialized, so execute must never run before preprocess.
     */
    private transient Expression subjectExpr = null;
    private transient Expression bodyExpr = null;

    static private final long serialVersionUID = 7940321701155074061L;

    static final String STEP_NAME = "Create eMail";

    private static Log log = null;

    /**
     * Stream layout version. 3 writes five fields; versions 1 and 2 carry only the first three
     * strings.
     */
    private static final long CURRENT_VERSION = 3L;

    /**
     *  Create a new <CODE>CreateEMailStep</CODE> with its instance variables
     *  initialized to their default values.
     */
    public CreateEMailStep()
    {
        // This step is explicitly designed with one exit point.
        setNumberOfOutputPoints(1);
    }

    /**
     * Ensures that this step has been correctly parameterized.  If problems are detected, 
     * the step may add the appropriate compile error to the supplied 
     * <CODE>CompilationReport</CODE>.  One may not assume that any particular methods 
     * have been called before drawing conclusions.
     *
     * @param report Compilation results report to add errors to
     */
    public void compile(CompilationReport report)
    {
        // Taken from the public context definition, so the variable must be public, matching
        // preprocessPublic in preprocess.
        WFContextDefinition context = getContainer().getContextDefinition();

        // Validate the eMail variable name of the Customizer
        if (varNameField == null || varNameField.length() == 0)
        {
            report.addCompileError(
                "CreateEMailStep: eMail Variable Name field in the Customizer can not be blank.",
                CompilationReport.ERROR_LEVEL1);
        }
        else
        {
            if (!context.contains(varNameField))
            {
                report.addCompileError(
                    "CreateEMailStep: eMail Variable Name: \"" + varNameField + "\"" + " is not a defined local variable.",
                    CompilationReport.ERROR_LEVEL1);
            }
            else 
            {
                // The contact variable must be declared with exactly this type name, compared
                // case-insensitively.
                if (!context.getTypeName(varNameField).equalsIgnoreCase("com.cisco.contact.Contact"))
                {
                    report.addCompileError(
                        "CreateEMailStep: eMail Variable Name: \"" + varNameField + "\"" + " does not have a valid type: 'eMail'.",
                        CompilationReport.ERROR_LEVEL1);
                }
            }
        }

        // Validate the Subject expression
        try
        {
            Expression expr = new Expression();
            // The subject must evaluate to a String, since execute casts the evaluated result to
            // String.
            Class[] expectedTypes =
            {
                (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
            };
            expr.validate(context, subjectExprField, expectedTypes, false);
            expr.typeCheck(context);
        }
        catch (Exception e)
        {
            report.addCompileError(
                "Create eMail: File name " + "\"" + subjectExprField + "\"" + " is invalid: " + e.getMessage()
                , CompilationReport.ERROR_LEVEL1);
        }

        // Only one body source is checked: the named document when useDocument is set, otherwise
        // the body expression.
        if (useDocument)
        {
            // Only checks existence; the document's type is checked at run time in execute.
            if (!context.contains(bodyDocument))
            {
                report.addCompileError(
                    "Create eMail: Document " + "\"" + bodyDocument + "\"" + " does not exist"
                    , CompilationReport.ERROR_LEVEL1);
            }
        }
        else
        {
            // Validate the Body expression
            try
            {
                Expression expr = new Expression();
                Class[] expectedTypes =
                {
                    (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
                };
                expr.validate(context, bodyExprField, expectedTypes, false);
                expr.typeCheck(context);
            }
            catch (Exception e)
            {
                report.addCompileError(
                    "Create eMail: File name " + "\"" + bodyExprField + "\"" + " is invalid: " + e.getMessage()
                    , CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    /**
     * Initialize the step and any transient (not saved in the protocol) objects it owns. 
     * Converts strings into context indexes and validates them in a context definition.
     */
    public void preprocess() throws WFPreprocessException
    {
        // Assigned to a static field here, so execute relies on preprocess having run at least
        // once in the process.
        log = Log.getLog("MESSAGING_STEPS");

        try
        {
            // Throws if the variable is not in the public context, which aborts preprocess before
            // any expression is built.
            varNameFieldIndex = preprocessPublic(varNameField);

            WFContextDefinition context = getContainer().getContextDefinition();

            subjectExpr = new Expression();
            subjectExpr.validate(
                context,
                subjectExprField,
                (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass),
                false);
            subjectExpr.preprocess(context);

            if (useDocument)
            {
                bodyDocumentIndex = preprocessPublic(bodyDocument);
            }
            else
            {
                bodyExpr = new Expression();
                bodyExpr.validate(
                    context,
                    bodyExprField,
                    (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass),
                    false);
                bodyExpr.preprocess(context);
            }
        }
        catch (Exception e)
        {
            log.log("EMAIL_PREPROCESS_EX", new Object[]
            {
                e, getDescription() 
            });

            // Every failure here, including a missing variable, is logged and rewrapped as a
            // single preprocess exception.
            throw new WFPreprocessException(" Exception from processing expressions.", e);
        }
    }

    /**
     * Execute the step against an autonomous context.   The Public and Private Contexts 
     * are obtained from the supplied Workflow Task.
     *
     * Creates an email contact, sets its subject and body from the expressions or the 
     * body document, and stores the contact in the public context.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        if (log.isEnabled(LogLevels.DEBUG))
        {

            log.debug("EMAIL_RUNNING", new Object[]
            {
                getDescription(), String.valueOf(task.getID()) 
            });

        }

        String msg = "Task:" + task.getID() + " " + STEP_NAME + " Step: ";

        WFContext context = task.getContext();
        if (null == context)
        {
            String errMsg = msg + " Failed to get the public context from the task.";
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(errMsg);
            }
            throw new WFExecutionException(errMsg);
        }

        // Always uses email control group number 0; a missing group fails the task rather than
        // choosing another group.
        Group emailCtrlGrp = Group.getGroup(
            emailControlChannelClass == null ? emailControlChannelClass = classForName("com.cisco.email.EmailControlChannel")
            : emailControlChannelClass,
            0);
        if (null == emailCtrlGrp)
        {
            String errMsg = msg + "Email control group #0 doesn't exist";
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(errMsg);
            }
            throw new WFExecutionException(errMsg);
        }

        // create a new email contact
        EmailContact emailContact = null;
        try
        {
            // Channel and application exceptions are rethrown unchanged so callers see their own
            // types; anything else is wrapped.
            emailContact = (EmailContact) ((EmailControlGroup) emailCtrlGrp).createContact();
        }
        catch (ChannelExecutionException e)
        {
            if (log.isEnabled(LogLevels.DEBUG))
            {
                String errMsg = msg + " Failed to create an email contact.";
                log.debug(errMsg, e);
            }
            throw e;
        }
        catch (ApplicationException e)
        { // Pass on
            if (log.isEnabled(LogLevels.DEBUG))
            {
                String errMsg = msg + " Failed to create an email contact.";
                log.debug(errMsg, e);
            }
            throw e;
        }
        catch (Exception e)
        {
            String errMsg = msg + " Failed to create an email contact.";
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(errMsg, e);
            }
            throw new WFExecutionException(errMsg, e);
        }
        if (emailContact == null)
        {
            String errMsg = msg + " Failed to create an email contact b/c the contact is null.";
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(errMsg);
            }
            throw new WFExecutionException(errMsg);
        }

        // set the subject and the body of the email contact
        try
        {
            // The control channel is fetched from the new contact itself, so subject and body
            // attach to this contact only.
            EmailControlChannel emailCtrlChannel = (EmailControlChannel) emailContact.getChannel(
                    emailControlChannelClass == null ? emailControlChannelClass = classForName("com.cisco.email.EmailControlChannel")
                    : emailControlChannelClass);
            if (emailCtrlChannel == null)
            {
                String errMsg = msg + " Failed to retrieve an email control channel from the email contact.";
                if (log.isEnabled(LogLevels.DEBUG))
                {
                    log.debug(errMsg);
                }
                // Thrown as a channel exception so the outer catch rethrows it rather than
                // wrapping it.
                throw new ChannelUnsupportedException(errMsg);
            }

            try
            {
                String subject = (String) subjectExpr.evaluate(context);
                emailCtrlChannel.setSubject(subject);

                if (useDocument)
                {
                    // Read by the index resolved in preprocess; a null or non-Document value is
                    // rejected below.
                    Object body = context.getValue(bodyDocumentIndex);
                    if ((body instanceof Document))
                    {
                        Document bodyDoc = (Document) body;
                        emailCtrlChannel.setBody(bodyDoc);
                    }
                    else
                    {
                        String errMsg = msg + " Body is not of Type Document";
                        if (log.isEnabled(LogLevels.DEBUG))
                        {
                            log.debug(errMsg);
                        }
                        throw new ChannelUnsupportedException(errMsg);
                    }
                }
                else
                {
                    // A null expression result is passed to TextDocumentImpl unchanged.
                    String body = (String) bodyExpr.evaluate(context);
                    emailCtrlChannel.setBody(new TextDocumentImpl(body));
                }
            }
            catch (WFEvaluationException e)
            {
                log.log("EMAIL_STEP_GENERAL_EX",
                    new Object[]
                {
                    e, getDescription(), task 
                });
                throw new WFExecutionException(msg + " Exception while evaluating the Subject/Body expression.", e);
            }
        }
        catch (ContactInactiveException e)
        { // Pass on
            if (log.isEnabled(LogLevels.DEBUG))
            {
                String errMsg = msg + " Exception while setting the email subject and/or the body.";
                log.debug(errMsg, e);
            }
            throw e;
        }
        catch (ChannelExecutionException e)
        {
            if (log.isEnabled(LogLevels.DEBUG))
            {
                String errMsg = msg + " Exception while setting the email subject and/or the body.";
                log.debug(errMsg, e);
            }
            throw e;
        }
        catch (ApplicationException e)
        { // Pass on
            if (log.isEnabled(LogLevels.DEBUG))
            {
                String errMsg = msg + " Exception while setting the email subject and/or the body.";
                log.debug(errMsg, e);
            }
            throw e;
        }
        catch (WFExecutionException e)
        { // Pass on
            throw e;
        }
        catch (Exception e)
        {
            String errMsg = msg + " General exception while setting the email subject and/or the body.";
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(errMsg, e);
            }
            throw new WFExecutionException(errMsg, e);
        }

        if (varNameFieldIndex == -1)
        {
            String errMsg = msg
                + " Failed to set the email contact into the public context " + " b/c the contact variable index couldn't be resolved.";
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(errMsg);
            }
            throw new WFExecutionException(errMsg);
        }

        // The contact is stored only after the subject and body have been set, so a failure leaves
        // the variable unchanged.
        context.setValue(varNameFieldIndex, emailContact);

        // 0 selects the step's single output point.
        return 0;
    }

    /**
     * Get textual description of the Step.
     *
     * @return Textual description of the step.
     */
    public String getDescription()
    {
        return STEP_NAME + " using " + varNameField;
    }

    /**
     * Read from stream.  This read routine supports default implementation for most
     * future versioning of earlier versions.  If less than or greater than two versions,
     * this base class can be modified acordingly.  Also, it is up to each step to update
     * getVersionID(); most likely every time the code of a step changes.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        long objectVersion = in.readLong();

        if (objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Write to stream.  This write routine requires no implementation by authors.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Get  the  serializable number.  Note that this will be persisted
     * only to objects of versions after previous version.
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Read from persistent-store, default implementation for this step.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // The order must match writeObjectCurrentVersion exactly: three strings, a boolean, then a
        // string.
        varNameField = (String) stream.readObject();
        subjectExprField = (String) stream.readObject();
        bodyExprField = (String) stream.readObject();
        useDocument = stream.readBoolean();
        bodyDocument = (String) stream.readObject();
    }

    /**
     * Read from persistent-store, default implementation for this step for version 1.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Old layouts lack useDocument and bodyDocument, which keep the values their field
        // initializers give them.
        varNameField = (String) stream.readObject();
        subjectExprField = (String) stream.readObject();
        bodyExprField = (String) stream.readObject();
    }

    /**
     * Write to persistent-store, current version of this step.  This should be implemented
     * to not throw an exception.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        stream.writeObject(varNameField);
        stream.writeObject(subjectExprField);
        stream.writeObject(bodyExprField);
        stream.writeBoolean(useDocument);
        stream.writeObject(bodyDocument);
    }

    /**
     * Read object <VAR>id</VAR> into <VAR>this</VAR>.
     *
     * Conversion or incompatibility may need to occur between <VAR>id</VAR> and this 
     * object's <VAR>CURRENT_VERSION</VAR>.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        switch ((int) versionID)
        {
            case 1: // Fall thru
            case 2:
                // In the design tool, an old stream that is not a WFObjectInput triggers
                // conversion instead of a silent load.
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput))
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                readObjectVersionOne(stream);
                break;

            // Unknown versions read nothing further, so the fields stay at their defaults.
            default :
        }
    }

    /**
     * Returns name of the component variable, which values Contact has.
     *
     * @return    String
     */
    public String getVarNameField()
    {
        return varNameField;
    }

    /**
     * Sets the name of the component variable, which values Contact has.
     *
     * @param      name
     */
    public void setVarNameField(String name)
    {
        varNameField = name;
    }

    /**
     * Returns name of the document to be used for the body for the Contact.
     *
     * @return    String
     */
    public String getBodyDocument()
    {
        return bodyDocument;
    }

    /**
     * Sets the name of the document to be used for the body for the Contact.
     *
     * @param      name
     */
    public void setBodyDocument(String name)
    {
        bodyDocument = name;
    }


    /**
     * Returns if document is used for body or not
     *
     * @return    boolean
     */
    public boolean getUseDocument()
    {
        return useDocument;
    }

    /**
     * Sets if document is used for body or not
     *
     * @param      useDoc
     */
    public void setUseDocument(boolean useDoc)
    {
        useDocument = useDoc;
    }

    /**
     * Returns subject expression for the eMail.
     *
     * @return   String
     */
    public String getSubjectExprField()
    {
        return subjectExprField;
    }

    /**
     * Sets the subject expression for the eMail.
     *
     * @param      subj
     */
    public void setSubjectExprField(String subj)
    {
        subjectExprField = subj;
    }

    /**
     * Returns body expression for the eMail.
     *
     * @return   String
     */
    public String getBodyExprField()
    {
        return bodyExprField;
    }

    /**
     * Sets the body expression for the eMail.
     *
     * @param      body
     */
    public void setBodyExprField(String body)
    {
        bodyExprField = body;
    }

    /**
     * Replaces the eMail variable with a contact variable named with a "_var" suffix.
     *
     */
    public void convert(WFConverter converter) throws IOException
    {
        try
        {

            // Nothing is converted when no variable name is set.
            if ((varNameField != null) && !varNameField.equals(NULL_STRING))
            {
                converter.removeVar(varNameField);
                ContactVariable var = new ContactVariable();
                // Example: a variable "msg" is replaced by a new contact variable "msg_var", and
                // the step is pointed at the new name.
                String varName = varNameField + "_var";
                var.setName(varName);
                converter.addVar(var.getName(), var.getTypeName(), null);
                varNameField = varName;
            }
        }
        catch (Exception e)
        {
            // Any conversion failure becomes an IOException carrying only the message; the
            // original cause is not attached.
            throw new IOException("Unable to convert " + STEP_NAME + ": " + e.getMessage());
        }
    }

    /**
     * Lazily cached by the ternaries at each use; the caching is unsynchronized, but every thread
     * resolves the same class.
     */
    static Class stringClass;

    static Class emailControlChannelClass;

    /**
     * A missing class becomes a NoClassDefFoundError, an unchecked error callers need not declare.
     */
    static Class classForName(String className)
    {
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
