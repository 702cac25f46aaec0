package com.cisco.wf.steps.eMail;

import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.email.EmailControlChannel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

/**
 * Send eMail Step sends the eMail of a Contact variable (made by Create eMail) to the
 * recipients of its To expression, from the default or the From expression's address.
 * It leaves through "Success" once the mail server took the eMail, through "Failed" when an
 * address is invalid or the mail server refused it.
 */
public class SendEMailStep extends CoreEMailStep implements Mnemonics,
        Constants,
        LogLevels,
        LogRealTimeFailures
{

    private String varNameField = NULL_STRING;
    private String toExprField = NULL_STRING;
    private String fromExprField = NULL_STRING;
    /**
     * When true, fromExprField is ignored and fromExpr is never built.
     */
    private boolean useDefaultFrom = true;

    /**
     * These are rebuilt by preprocess and never serialized. The index stays -1 until preprocess
     * has run.
     */
    private transient int varNameFieldIndex = -1;
    private transient Expression toExpr = null;
    private transient Expression fromExpr = null;

    static private final long serialVersionUID = -4409613279934526718L;

    static final String STEP_NAME = "Send eMail";

    static final String STEP_CONNECTION_0 = "Success";
    static final String STEP_CONNECTION_1 = "Failed";
    static final int STEP_CONNECTION_SUCCESS = 0;
    static final int STEP_CONNECTION_FAIL = 1;

    private static Log log = null;

    private static final long CURRENT_VERSION = 1L;

    public SendEMailStep()
    {
        setNumberOfOutputPoints(2);
        setOutputLabelAt(STEP_CONNECTION_SUCCESS, STEP_CONNECTION_0);
        setOutputLabelAt(STEP_CONNECTION_FAIL, STEP_CONNECTION_1);
    }

    public void compile(CompilationReport report)
    {
        WFContextDefinition context = getContainer().getContextDefinition();

        // Only the contact variable is checked here. The To and From expressions are checked when
        // preprocess validates them.
        if (varNameField == null || varNameField.length() == 0)
        {
            report.addCompileError(
                "SendEMailStep: eMail Variable Name field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
        }
        else if (!context.contains(varNameField))
        {
            report.addCompileError(
                "SendEMailStep: eMail Variable Name: \"" + varNameField + "\" is not a defined local variable.", CompilationReport.ERROR_LEVEL1);
        }
        else if (!context.getTypeName(varNameField).equalsIgnoreCase("com.cisco.contact.Contact"))
        {
            report.addCompileError(
                "SendEMailStep: eMail Variable Name: \"" + varNameField + "\" does not have a valid type: 'eMail'.", CompilationReport.ERROR_LEVEL1);
        }
    }

    public void preprocess() throws WFPreprocessException
    {
        // log is static, so execute needs preprocess to have run at least once.
        log = Log.getLog("MESSAGING_STEPS");

        try
        {
            varNameFieldIndex = preprocessPublic(varNameField);

            WFContextDefinition context = getContainer().getContextDefinition();

            toExpr = new Expression();
            // Both expressions are validated against String, which the casts in execute depend on.
            toExpr.validate(context, toExprField,
                (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass), false);
            toExpr.preprocess(context);

            // This test and the one in execute must stay alike. Otherwise execute would evaluate a
            // fromExpr that is still null.
            if (!useDefaultFrom)
            {
                fromExpr = new Expression();
                fromExpr.validate(context, fromExprField,
                    (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass), false);
                fromExpr.preprocess(context);
            }
        }
        catch (Exception e)
        {
            log.log(EMAIL_PREPROCESS_EX, new Object[]
            {
                e, getDescription()
            });
            // The cause is kept so the expression error stays visible.
            throw new WFPreprocessException(" Exception from processing expressions.", e);
        }
    }

    /**
     * Precondition: preprocess has run, setting log, varNameFieldIndex and toExpr.
     */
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
            throw new WFExecutionException(msg + " Failed to get the public context from the task.");
        }

        Contact contact = (Contact) context.getValue(varNameFieldIndex);
        // An unset contact variable is a normal Failed exit, not an exception.
        if (contact == null)
        {
            log.log(EMAIL_NOT_INITIATED, new Object[] { varNameField, task });
            return STEP_CONNECTION_FAIL;
        }

        try
        {
            // The class is resolved once and cached in emailControlChannelClass. A missing class
            // surfaces as NoClassDefFoundError.
            EmailControlChannel emailCtrlChannel = (EmailControlChannel) contact.getChannel(
                emailControlChannelClass == null ? emailControlChannelClass = classForName("com.cisco.email.EmailControlChannel")
                : emailControlChannelClass);
            if (emailCtrlChannel == null)
            {
                throw new ChannelUnsupportedException(msg + " Failed to retrieve an email control channel from the email contact.");
            }

            // This inner try turns an evaluation error into an aborting WFExecutionException, not
            // a Failed exit.
            try
            {
                emailCtrlChannel.setRecipients(Message.RecipientType.TO, (String) toExpr.evaluate(context));
                if (!useDefaultFrom)
                {
                    emailCtrlChannel.setFrom((String) fromExpr.evaluate(context));
                }
            }
            catch (WFEvaluationException e)
            {
                log.log(EMAIL_GENERAL_EX, new Object[] { e, getDescription(), task });
                throw new WFExecutionException(msg + " Exception while evaluating the To/From expression.", e);
            }

            // send comes last, so recipients and sender are set before the eMail leaves.
            emailCtrlChannel.send();
        }
        catch (AddressException e)
        {
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(msg + " Invalid address.", e);
            }
            return STEP_CONNECTION_FAIL;
        }
        catch (ChannelExecutionException e)
        {
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug(msg + " Channel Execution Exception while sending the email.", e);
            }
            // only a failure of the message or of the mail server is a send failure
            if (e.detail instanceof MessagingException)
            {
                return STEP_CONNECTION_FAIL;
            }
            // Any other cause propagates to the caller.
            throw e;
        }

        return STEP_CONNECTION_SUCCESS;
    }

    public String getDescription()
    {
        StringBuffer desc = new StringBuffer(STEP_NAME + " using " + varNameField);
        // With varNameField "mail" and toExprField "addr" this gives "Send eMail using mail to
        // addr". An empty To gives "Send eMail using mail".
        desc.append(toExprField.length() > 0 ? (" to " + toExprField) : (""));
        return desc.toString();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        long objectVersion = in.readLong();

        // Only a stream written with CURRENT_VERSION is read. The version long always comes first,
        // as writeObject writes it.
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
        // This order must match writeObjectCurrentVersion exactly. A new field needs a new
        // CURRENT_VERSION.
        varNameField = (String) stream.readObject();
        toExprField = (String) stream.readObject();
        fromExprField = (String) stream.readObject();
        useDefaultFrom = stream.readBoolean();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        stream.writeObject(varNameField);
        stream.writeObject(toExprField);
        stream.writeObject(fromExprField);
        stream.writeBoolean(useDefaultFrom);
    }

    public String getVarNameField()
    {
        return varNameField;
    }

    public void setVarNameField(String name)
    {
        varNameField = name;
    }

    public String getToExprField()
    {
        return toExprField;
    }

    public void setToExprField(String to)
    {
        toExprField = to;
    }

    public String getFromExprField()
    {
        return fromExprField;
    }

    public void setFromExprField(String from)
    {
        fromExprField = from;
    }

    public boolean getUseDefaultFrom()
    {
        return useDefaultFrom;
    }

    public void setUseDefaultFrom(boolean useDefaultFrom)
    {
        this.useDefaultFrom = useDefaultFrom;
    }

    static Class stringClass;

    static Class emailControlChannelClass;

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
