package com.cisco.wf.steps.http;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.doc.Document;
import com.cisco.http.HttpContact;
import com.cisco.http.HttpControlChannel;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Step that sends a document as the response over the HTTP contact.
 */
public class StepSendHTTP extends BaseStep {
    
    // Expression of the document that is sent back.
    private String OutputDocument = "";
    /**
     * Transient: rebuilt by preprocess, so it is null on a deserialized step until preprocess
     * runs, and execute depends on that order.
     */
    private transient Expression docExpresion = null;
    /**
     * Index of OutputDocument in the context definition; -1 until preprocess finds it.
     */
    private transient int xmlOutputDocumentIndex = -1;

    //For App Manager Tracing
    static final String SUBFACILITYNAME = "WEB_STEPS";
    static final String STEP_NAME = "Send Response";

    private static final long serialVersionUID = 7902829430888608035L;
    
    // Any previous version ID numbers need supported here in the
    // readObjectIncompatibleVersion method.
    private static final long CURRENT_VERSION = 3;
    
    // Set by readObject; a step built in memory uses the current version.
    transient long objectVersion = CURRENT_VERSION;

    /**
     * Constructor.
     */
    public StepSendHTTP() {
        super();
        setNumberOfOutputPoints(1);
    }

    /**
     * Validates the document expression and resolves the contact variable.
     */

    public void preprocess() throws WFPreprocessException {
        WFContextDefinition context;
        // Initialize Tracing Service
        registerTracingService(SUBFACILITYNAME);

        // Called for its effect of setting the inherited container field that the next line reads.
        getContainer();
        context = container.getContextDefinition();

        // Validate the mandatory OutputDocument string and set the index.
        xmlOutputDocumentIndex = context.indexOf(OutputDocument);

        // If the mandatory document string is invalid throw exception
        if (xmlOutputDocumentIndex == -1)
            throw new WFObjectNotFoundException();
        // Only WFPreprocessException passes through unchanged; any other exception, including one
        // from validate, is wrapped so callers see one type.
        try {
            /*
             * Initialize the expression objects.
             */
            if (!OutputDocument.equals("")) {
                docExpresion = new Expression();
                Class[] expectedTypes = { documentClass != null ? documentClass
                        : (documentClass = classForName("com.cisco.doc.Document")) };
                docExpresion.validate(context, /* string */
                OutputDocument, expectedTypes, false /* isAssignment */);
                docExpresion.preprocess(context);
            }
        } catch (WFPreprocessException ex) {
            // Throw the existing exception if it is already of a WFProcess type
            throw ex;
        } catch (Exception e) {
            // Throw custom exception for all other exception types
            throw new WFPreprocessException(e.getMessage(), e);
        }
        // The placeholder name means "use the contact of the trigger", so only a real variable
        // name is resolved to an index.
        if (!super.contactVarName.equals("--Triggering Contact--")) {
            super.contactVarIndex = preprocessPublic(super.contactVarName);
        }
    }

    /**
     * The execute method evaluates the output document, resolves the HTTP
     * contact (either the selected contact variable or the triggering
     * contact) and sends the document over its HTTP control channel.
     * 
     * @see com.cisco.wfapi.step.jbstep.WFJBStep#execute
     */

    public int execute(WFWorkflowTask task) throws WFExecutionException {
        Contact contact;
        WFContext ctx = task.getContext();
        // Needs preprocess to have run; docExpresion is transient and null otherwise.
        Document myOutputDocument = (Document) docExpresion.evaluate(ctx);

        if (myOutputDocument == null) {
            if (getTracingLog().isEnabled(7)) {
                getTracingLog().trace(
                        "Task:" + task.getID() + " "
                                + "Http response document is invalid.");
            }
            throw new WFExecutionException("Task:" + task.getID()
                    + " "
                    + "Http response document is invalid.");
        }

        // Steps read from version 1 data always use the triggering contact, even if a contact
        // variable name is set.
        if (objectVersion >= 2 && !super.contactVarName.equals("--Triggering Contact--")) {
            // -1 means the name set in preprocess was not found in the workflow context.
            if( super.contactVarIndex == -1 ) {
                String msg = "Task:" + task.getID()
                + " SendResponse: variable " + super.contactVarName + " is not available in the workflow";
                if (getTracingLog().isEnabled(7)) {
                    getTracingLog().trace( msg );
                }
                throw new WFExecutionException( msg );
            }

            Object obj = ctx.getValue(super.contactVarIndex);

            if (obj == null) {
                String msg = "Task:" + task.getID()
                + " SendResponse: Contact object is NULL";
                if (getTracingLog().isEnabled(7)) {
                    getTracingLog().trace( msg );
                }
                throw new WFExecutionException( msg );
            } else if (!(obj instanceof Contact)) {
                String msg = "Task: " + task.getID() + " SendResponse: "  + super.contactVarName + ", is not an instance of Contact.";
                if (getTracingLog().isEnabled(7)) {
                    getTracingLog().trace( msg );
                }
                throw new WFExecutionException( msg );
            }

            contact = (Contact)obj;
        } else {

            // The triggering contact is only reachable from an application task whose trigger
            // carries a contact.
            if (!(task instanceof WFAppTask)) {
                if (getTracingLog().isEnabled(7)) {
                    getTracingLog()
                            .trace(
                                    "Task:" + task.getID() + " "
                                            + STEP_NAME
                                            + ": Task is not a WFAppTask");
                }
                throw new WFExecutionException("Task:" + task.getID() + " "
                        + STEP_NAME
                        + ": Task is not a WFAppTask");
            }

            ApplicationTrigger appTrigger = ((WFAppTask) task).getTrigger();
            // The application trigger must carry the contact
            if (!(appTrigger instanceof ContactApplicationTrigger)) {
                if (getTracingLog().isEnabled(7)) {
                    getTracingLog().trace(
                            "Task:" + task.getID() + " "
                                    + STEP_NAME
                                    + ": HTTP Contact is invalid");
                }
                throw new WFExecutionException("Task:" + task.getID()
                        + " "
                        + STEP_NAME
                        + ": HTTP Contact is invalid");
            }

            ContactApplicationTrigger contactApplicationTrigger = (ContactApplicationTrigger)appTrigger;
            contact = contactApplicationTrigger.getContact();

        }

        // This also rejects a null contact from the trigger, since instanceof is false for null.
        if (!(contact instanceof HttpContact)) {
            String msg = "Task:" + task.getID() + " "
                    + STEP_NAME
                    + ": contact is not an HttpContact.";
            if (getTracingLog().isEnabled(7)) {
                getTracingLog().trace(msg);
            }
            throw new WFExecutionException(msg);
        }

        // The HTTP control channel class is looked up once and cached in a static field.
        HttpControlChannel channel = (HttpControlChannel) contact
                .getChannel(httpControlChannelClass != null ? httpControlChannelClass
                        : (httpControlChannelClass = classForName("com.cisco.http.HttpControlChannel")));

        // ChannelUnsupportedException is thrown without a trace entry, unlike the other failures
        // here.
        if (channel == null) {
            throw new ChannelUnsupportedException(
                    "no http control channel");
        }

        channel.send(myOutputDocument);

        // Always leaves through output point 0, the only one set in the constructor.
        return 0;
    }

    /**
     * Returns description associated with this step.
     */
    public String getDescription() {
        // The null check covers a value passed to setOutputDocument or read back from stream as
        // null.
        if (OutputDocument != null && OutputDocument.length() != 0)
            return new String(
                    "Send Response (contact: " + super.contactVarName + ", document: "
                    + OutputDocument + ")");
        else
            return new String( "Send Response (contact: " + super.contactVarName + ")");
    }

    public void compile(CompilationReport report) {

        String doc = getOutputDocument();
        WFWorkflow container = getContainer();
        WFContextDefinition context = container.getContextDefinition();

        try {
            Expression myExpr = new Expression();
            // Checks only that the expression yields a Document; an invalid type and an exception
            // each add one compile error with code 1.
            if (!myExpr.validate(context, /* string */
            doc, documentClass != null ? documentClass
                    : (documentClass = classForName("com.cisco.doc.Document")),
                    false /* isAssignment */))
                report.addCompileError("Expression: " + doc
                        + " is not of type document.", CompilationReport.ERROR_LEVEL1);
        } catch (Exception e) {
            report.addCompileError(
                    "Exception occurred while validating expression: " + doc,
                    CompilationReport.ERROR_LEVEL1);
        }
    }

    /**
     * get output document.
     * 
     * @return output document.
     */
    public String getOutputDocument() {
        return this.OutputDocument;
    }

    /**
     * set output document.
     * 
     * @param OutputDocument
     *            output document.
     */
    public void setOutputDocument(String OutputDocument) {
        this.OutputDocument = OutputDocument;
        // Notifies listeners because getDescription includes the document expression.
        informDescriptionListeners();
    }
    
    /**
     * Handles the de-serialization of this class based on whether
     * the persisted object version matches the current version or
     * not.
     */
    private void readObject( ObjectInputStream in )
        throws IOException, ClassNotFoundException {

        // The first long in the stream is the version number written by writeObject; every other
        // field follows it.
        objectVersion = in.readLong();

        // Only an exact match reads the current layout; any other number goes to the older-version
        // reader.
        if ( objectVersion == getVersionID() ) {
           readObjectCurrentVersion( in );        
        }
        else {
           // A version this reader does not know leaves OutputDocument at its initializer value,
           // since the unsupported-version branch reads nothing.
           readObjectIncompatibleVersion( objectVersion, in );
        }
    }

    /**
     * Handles the serialization of this class.
     */
    private void writeObject( ObjectOutputStream out )
        throws IOException {
        // The version must be written before the fields, in the order readObject expects them.
        out.writeLong( getVersionID() );
        writeObjectCurrentVersion( out );
    }

    /**
     * Returns the version id's of this class.
     * Note:  This value will be serialized and persisted with any
     * objects of this type.  If the code changes such that these
     * stored objects can't be loaded as the new version, this version
     * id must be changed and code to handle the older version id's
     * must be added.
     * @return version id.
     */
    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Reads the internal data members from a given ObjectInputStream compatible
     * with the format in which this version of the class stored it in.
     */
    private void readObjectCurrentVersion( ObjectInputStream stream )
        throws IOException, ClassNotFoundException {
        OutputDocument = (String)stream.readObject();
    }

    /**
     * Reads the internal data members from a given ObjectInputStream compatible
     * with the format of VERSION 2 of this class.
     */
    private void readObjectVersionTwo( ObjectInputStream stream )
        throws IOException, ClassNotFoundException {
        OutputDocument = (String)stream.readObject();
        // Version 2 data also carried the contact variable name, stored into the base class field
        // here.
        super.contactVarName = (String)stream.readObject();
    }

    /**
     * Reads the internal data members from a given ObjectInputStream compatible
     * with the format of VERSION 1 of this class.
     */
    private void readObjectVersionOne( ObjectInputStream stream )
        throws IOException, ClassNotFoundException {
        OutputDocument = (String)stream.readObject();
    }

    /**
     * Writes the internal data members to a given ObjectOutputStream in the
     * format of the current version.
     * Note: This method MUST be synchronized with the readObjectCurrentVersion
     * method so they are read/written in matching order.
     */
    private void writeObjectCurrentVersion( ObjectOutputStream stream )
        throws IOException {
            // Only the document expression is written; the contact variable name is not part of
            // the current layout.
            stream.writeObject( OutputDocument );
    }

    /**
     * Reads the internal data members given the specific past version id
     * provided.  The version id should be the id value that was stored
     * and persisted along with the data members.
     */
    private void readObjectIncompatibleVersion( long versionID, ObjectInputStream stream )
        throws IOException, ClassNotFoundException {

        // Versions 1 and 2 are handled here; every other value, including the current one, falls
        // through to the default and reads nothing.
        switch( (int)versionID ) {
        case 1:
            readObjectVersionOne( stream );
            break;
        case 2:
            readObjectVersionTwo( stream );
            break;
        default:
            // Un-supported past version.
            break;
        }
    }

    /**
     * Find the Class given a string.
     * 
     * @param className
     *            Fully qualified class name.
     * @return The class found.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);

        } catch (ClassNotFoundException ex) {
            // this can never really happen
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * The Class object for the Document class.
     */
    static Class documentClass;
    static Class httpControlChannelClass;
}
