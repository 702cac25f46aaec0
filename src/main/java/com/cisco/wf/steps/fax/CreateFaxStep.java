package com.cisco.wf.steps.fax;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.Group;
import com.cisco.contact.ContactInactiveException;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.fax.FaxContact;
import com.cisco.fax.FaxControlChannel;
import com.cisco.fax.FaxControlGroup;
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
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.variables.ContactVariable;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * CreateFaxStep is a workflow step which creates a fax contact,
 * sets its subject and body, and stores it in a contact variable.
 */
public class CreateFaxStep
    extends CoreFaxStep
    implements Mnemonics, Constants, LogLevels, LogRealTimeFailures, WFConvertableStep
{
   /**
    * Persistent design-time settings. Only these three strings are serialized, in this order.
    */
   private String varNameField = NULL_STRING;
   private String subjectExprField = NULL_STRING;
   private String bodyExprField = NULL_STRING;

    /**
     * Runtime state filled in by preprocess; it is transient, so it is rebuilt after
     * deserialization, and -1 means the variable is not resolved.
     */
    private transient int varNameFieldIndex = -1;
    private transient Expression subjectExpr = null;
    private transient Expression bodyExpr = null;

    /**
     * Serialization signature for this class. This value should not
     * change for the lifetime of this class or incompatibilities will
     * occur, making it impossible to interpret serialized object.
     */
    final static long serialVersionUID = 7940321701155074061L;

    /**
     * Simple name of this step type.
     */
    final static String STEP_NAME = "Create Fax";

    /**
     * Logging object. Initialized in the preprocess() method.
     */
    private static Log log = null;

    /**
     * This value should be increased every time we change state relevant to
     * the serialization mechanism so that the runtime can recognize the old
     * version.
     */
    private final static long CURRENT_VERSION = 2L;

    /**
     * Creates this Java Step object
     */
    public CreateFaxStep()
    {
        super();
          setNumberOfOutputPoints( 1 );
    }

    /**
     * Checks that the contact variable is set, exists in the public context, and is of Contact
     * type, compared without regard to case.
     */
    public void compile( CompilationReport report )
    {
        WFContextDefinition context = getContainer().getContextDefinition();

        if(varNameField == null || varNameField.length() == 0) {
            report.addCompileError("CreateFaxStep: Fax Variable Name field in the Customizer can not be blank.", CompilationReport.ERROR_LEVEL1);
        }
        else {
            if(!context.contains(varNameField)) {
                report.addCompileError("CreateFaxStep: Fax Variable Name: \"" + varNameField + "\"" + " is not a defined local variable." , CompilationReport.ERROR_LEVEL1);
            }
            else if(!(context.getTypeName(varNameField)).equalsIgnoreCase("com.cisco.contact.Contact")) {
                report.addCompileError("CreateFaxStep: Fax Variable Name: \"" + varNameField + "\"" + " does not have a valid type: 'Fax'." , CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    /**
     * Must run before execute: it sets log, the variable index and both expressions, which execute
     * uses without null checks. Any failure is logged and wrapped in WFPreprocessException.
     */
    public void preprocess()
        throws WFPreprocessException
    {
        // Initialize logging.
        log = Log.getLog( TRACE_SUB_FACILITY_NAME );

        // The log is set before this try, so the catch below can log.
        try {
            // Resolve the variable name
            varNameFieldIndex = preprocessPublic(varNameField);

            WFContextDefinition context = getContainer().getContextDefinition();

            // Setup and validate the subject expression object
            subjectExpr = new Expression();
            // Both expressions must evaluate to a String; validate and then preprocess them
            // against the public context.
            subjectExpr.validate(context, subjectExprField, String.class, false);
            subjectExpr.preprocess(context);

            // Setup and validate the body expression object
            bodyExpr = new Expression();
            bodyExpr.validate(context, bodyExprField, String.class, false);
            bodyExpr.preprocess(context);
        }
        catch (Exception e) {
            // Something is wrong
            log.log("FAX_PREPROCESS_EX", new Object[]{e, getDescription()});
            throw new WFPreprocessException(" Exception from processing expressions." , e);
        }
    }

    /**
     * Executes this step.
     * @param task The task running this step.
     */
    public int execute(WFWorkflowTask task)
        throws WFExecutionException
    {
        // Logging
        if( log.isEnabled(LogLevels.DEBUG) ) {
            // log running
            log.debug( "FAX_RUNNING",
                       new Object[] { getDescription(), String.valueOf(task.getID()) } );
        }

        // Construct a standard header for our exception messages.
        String msg = "Task:"+ task.getID() + " " +
                     STEP_NAME + " Step: ";

        // The context of the respective task.
        WFContext context = task.getContext();

        // Check for null.
        if( context == null ) {
            String errMsg = msg + " Failed to get the public context from the task.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // Log not able to get a wf context
                log.debug( errMsg );
            }

            throw new WFExecutionException( errMsg );
        }

        // Get the fax control group (group #0) in order to create a fax contact.
        Group faxCtrlGrp = Group.getGroup(FaxControlChannel.class, 0);
        // Check for null.
        if( faxCtrlGrp == null ) {
            // Log
            String errMsg = msg + "Fax control group #0 doesn't exist";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log not exist
                log.debug( errMsg );
            }

            throw new WFExecutionException( errMsg );
        }

        // Create the new contact object and store it within an fax contact object.
        FaxContact faxContact = null;

        try {
            faxContact = (FaxContact)((FaxControlGroup)faxCtrlGrp).createContact();
        }
        catch( ChannelExecutionException cee ) {
            // Log
            String errMsg = msg + " Failed to create a fax contact.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log and exception
                log.debug( errMsg, cee );
            }

            // These exception types are rethrown as they are, after debug logging, instead of
            // being wrapped.
            throw cee;
        }
        catch( ApplicationException ae ) {
            // Log
            String errMsg = msg + " Failed to create a fax contact.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log and exception
                log.debug( errMsg, ae );
            }

            throw ae;
        }
        catch( Exception e ) {
            // Log
            String errMsg = msg + " Failed to create a Fax contact.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log exeption
                log.debug( errMsg, e );
            }

            throw new WFExecutionException( errMsg, e );
        }

        // Null check, the contact must not be null.
        if( faxContact == null ) {
            // Log
            String errMsg = msg + " Failed to create an fax contact b/c the contact is null.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log and exception
                log.debug( errMsg );
            }

            throw new WFExecutionException( errMsg );
        }

        // Get the fax control channel from the contact.
        try {
            FaxControlChannel faxCtrlChannel = (FaxControlChannel)faxContact.getChannel( FaxControlChannel.class );
            if( faxCtrlChannel == null ) {
                // Log
                String errMsg = msg + " Failed to retrieve a Fax control channel "
                                    + "from the Fax contact.";
                if( log.isEnabled(LogLevels.DEBUG) ) {
                    // log
                    log.debug( errMsg );
                }

                throw new ChannelUnsupportedException( errMsg );
            }

            // Now we have the fax control channel, lets set the subject and body
            // of the fax message.

            // Subject
            try {
                // A null result from the expression throws NullPointerException on the next line,
                // which the general catch below wraps.
                String subject = (String)subjectExpr.evaluate(context);

                // Limit the subject to 256 characters.
                if(subject.length() > 256) {
                    faxCtrlChannel.setSubject(subject.substring(0, 256));
                }
                else {
                    faxCtrlChannel.setSubject(subject);
                }

                // Body
                String body = (String)bodyExpr.evaluate(context);
                faxCtrlChannel.setBody(new TextDocumentImpl(body));
            }
            catch( WFEvaluationException wfee ) {
                // log
                log.log("FAX_STEP_GENERAL_EX", new Object[]{ wfee, getDescription(), task });

                // This WFExecutionException is rethrown unchanged by the outer catch for
                // WFExecutionException, so it is not wrapped twice.
                throw new WFExecutionException( msg + " Exception while evaluating the Subject/Body expression.", wfee );
            }
        }
        catch( ContactInactiveException cie ) {
            // Log
            String errMsg = msg + " Contact Inactive Exception while setting the fax subject and/or the body.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log exeption
                log.debug( errMsg, cie );
            }

            throw cie;
        }
        catch( ChannelExecutionException cee ) {
            // Log
            String errMsg = msg + " Channel Execution Exception while setting the fax subject and/or the body.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log exeption
                log.debug( errMsg, cee );
            }

            throw cee;
        }
        catch( ApplicationException ae ) {
            // Log
            String errMsg = msg + " Application Exception while setting the fax subject and/or the body.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log exeption
                log.debug( errMsg, ae );
            }

            throw ae;
        }
        catch( WFExecutionException wfee ) {
            // Just rethrow exception here, because everything should have been logged all ready.
            throw wfee;
        }
        catch( Exception e ) {
            // Log
            String errMsg = msg + " General exception while setting the fax subject and/or the body.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log exeption
                log.debug( errMsg, e );
            }

            throw new WFExecutionException( errMsg, e );
        }

        // Finally set the fax contact into the public context
        if( varNameFieldIndex == -1 ) {
            String errMsg = msg + " Failed to set the fax contact into the public context "
                                 + " b/c the contact variable index couldn't be resolved.";

            if( log.isEnabled(LogLevels.DEBUG) ) {
                // log
                log.debug( errMsg );
            }

            throw new WFExecutionException( errMsg );
        }
        // The contact is stored only after the subject and body are set, so a failure leaves the
        // variable unchanged.
        context.setValue(varNameFieldIndex, faxContact);

     return 0;
    }

    /**
     * Return a human-readable string describing the step.
     *
     * @return A human readable string describing the Java step.
     */
    public String getDescription()
    {
        return STEP_NAME + " using " + varNameField;
    }

    /**
     * Reads the version ID and then the state of that version.
     *
     * @param in The ObjectInputStream to be used
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Version 2 is the current layout. Version 1 is read by readObjectIncompatibleVersion, and
        // any other version leaves the fields at their defaults.
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Writes the version ID and then the state of the current version.
     *
     * @param out The ObjectOutputStream to be used
     */
    private void writeObject(ObjectOutputStream out)
        throws java.io.IOException
    {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * This method returns the ID of the current step version.
     *
     * @return the current version ID.
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * This method is invoked during deserialization of the
     * object.  It reads in the values associated with this
     * version of the step, as written by writeObjectCurrentVersion.
     *
     * @param   stream ObjectInputStream to read.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // The read order must match writeObjectCurrentVersion: variable, subject, body.
        varNameField = (String)stream.readObject();
        subjectExprField = (String)stream.readObject();
        bodyExprField = (String)stream.readObject();
    }

    /**
     * Reads the fields of a version 1 serialized object.
     *
     * @param   stream ObjectInputStream to read from.
     */
    private void readObjectVersionOne( java.io.ObjectInputStream stream )
        throws java.io.IOException, ClassNotFoundException
    {
        varNameField = (String)stream.readObject();
        subjectExprField = (String)stream.readObject();
        bodyExprField = (String)stream.readObject();
    }

    /**
     * This method is invoked during serialization of the object.
     * It writes the values associated with this version of the step.
     *
     * @param   stream ObjectOutputStream to write
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
        stream.writeObject(varNameField);
        stream.writeObject(subjectExprField);
        stream.writeObject(bodyExprField);
    }

    /**
     * This method is invoked during deserialization of the
     * object.  It reads in the values associated with
     * the specified previous version of the step.
     * At design time a version 1 object needs a conversion unless it is
     * read through a WFObjectInput.
     *
     * @param   versionID Version of serialized data.
     * @param   stream ObjectInputStream to read from.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {

        // The long is narrowed to int; values beyond the int range wrap before the switch.
        int id = (int) versionID;
        switch (id)
        {
            case 1: // Major version 1, versionID = 1
                // In a design-time read through an ordinary stream, a version 1 object is refused
                // with WFConversionNeededException so that convert can run. At runtime, or through
                // a WFObjectInput, it is read directly.
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput))
                {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                }
                readObjectVersionOne(stream);
                break;

            default:
             // We do nothing here.
                break;
         }
    }

   /**
   * Returns the name of the fax contact variable.
   * @return The name of the fax contact variable.
   */
   public String getVarNameField()
   {
      return varNameField;
   }

   /**
   * Sets the name of the fax contact variable.
   * @param name New name of the fax contact variable.
   */
   public void setVarNameField( String name )
   {
      varNameField = name;
   }

    /**
     * Get subject expression.
     */
    public String getSubjectExprField()
    {
        return subjectExprField;
    }

    /**
     * Set subject expression.
     */
    public void setSubjectExprField(String subj)
    {
        subjectExprField = subj;
    }

    /**
     * Get body expression.
     */
    public String getBodyExprField()
    {
        return bodyExprField;
    }

    /**
     * Set body expression.
     */
    public void setBodyExprField(String body)
    {
        bodyExprField = body;
    }

    /**
     * Swaps the old contact variable for a new ContactVariable named with "_var" added, for
     * example "fax" becomes "fax_var", and points the step at it. Any failure is turned into an
     * IOException carrying only the message.
     */
    public void convert( WFConverter converter )
       throws java.io.IOException
    {
       try {
        if(varNameField != null && !varNameField.equals(NULL_STRING)) {
           converter.removeVar(varNameField);
           ContactVariable var = new ContactVariable();
            String varName = varNameField + "_var";
           var.setName(varName);
           converter.addVar(var.getName(), var.getTypeName(), null);
           varNameField = varName;
        }
       }
       catch (Exception e) {
          throw new IOException("Unable to convert " + STEP_NAME + ": " + e.getMessage());
       }
    }
} // end of CreateFaxStep
