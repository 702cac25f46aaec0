/*
 * Defines a workflow step that sends an HTTP redirect to a contact's browser connection. compile
 * checks the chosen contact variable and the URL formula. preprocess builds the transient URL
 * expression and resolves the contact variable's index. execute evaluates the URL, finds the
 * contact and calls redirect on its HTTP control channel, so preprocess must run before execute.
 * Only the contact variable name and the formula are persisted, after a leading version number,
 * and older stream layouts are converted into either a quoted literal or a variable formula.
 */
package com.cisco.wf.steps.http;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.http.HttpContact;
import com.cisco.http.HttpControlChannel;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class RedirectStep extends BaseStep {
    static final String STEP_NAME = "Http Redirect";

    /**
     * Formula text for the URL. An empty string means preprocess builds no expression, and execute
     * then fails.
     */
    private String urlFormula = "";
    /**
     * Built by preprocess from urlFormula and not serialized, so it is null after construction or
     * deserialization until preprocess runs.
     */
    private transient Expression urlExpression = null;

     /**
     * URL is a variable where a URL string is stored. The workflow
     * author should, in the formula text entry box, specify an expression
     * to create the new url based on contents of various variables.
     */
    protected transient Expression URLExpr;

    // Private members
    static final String SUBFACILITYNAME = "WEB_STEPS";  // Tracing facility - do not localize
    private static final long serialVersionUID = -9214936998186464289L;
    /**
     * Written ahead of the fields by writeObject; readObject compares the stream's value with it
     * to pick a reader.
     */
    private static final long CURRENT_VERSION = 3;

    /**
     * Overwritten by readObject; a step built in memory uses the current version, so execute
     * honours a named contact variable.
     */
    transient long objectVersion = CURRENT_VERSION;

    /**
     * A single output point is configured, and execute returns 0 after a successful redirect.
     */
    public RedirectStep() {
        setNumberOfOutputPoints (1);
    }

    /**
     * Reports a compile error when a named contact variable is missing from the workflow context;
     * the --Triggering Contact-- sentinel needs no variable.
     */
    public void compile(CompilationReport report) {
        WFContextDefinition context = container.getContextDefinition();
        if (!super.contactVarName.equals(
                "--Triggering Contact--") 
                && !context.contains(super.contactVarName)) {
            // TODO: Localize
            report.addCompileError("HttpRedirectStep: contact variable '"
                    + super.contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
        }
        
        /*
         * Validate the expression prior to executing preprocess.
         * Catching exception and then logging
         * user friendly error msg.
         */
        if (!urlFormula.equals("")) {
            // A throwaway expression is validated here against Object, a looser type than the
            // String that preprocess demands, and any exception becomes one compile error. An
            // empty formula skips this check, so it passes compile but is rejected by execute.
            try {
                Expression expr = new Expression();
                expr.validate(context, urlFormula,
                        objectClass == null ? (objectClass = classForName(
                                "java.lang.Object")) : objectClass, false);
                expr.preprocess(context);
            } catch (Exception e) {
                // TODO: Localize
                String msg = "HttpRedirectStep: URL variable '"
                    + urlFormula + "' is not defined";
                report.addCompileError(msg, CompilationReport.ERROR_LEVEL1);
            }
        }
    }
    
    public void preprocess() throws WFPreprocessException {
        
        registerTracingService(SUBFACILITYNAME);        // register logging
        WFContextDefinition context = container.getContextDefinition(); // Establish context
        /*
         * Build the URL expression when a formula is set; it must
         * evaluate to a String. With an empty formula no expression is built.
         */
        try {
            if (!urlFormula.equals("")) {
               urlExpression = new Expression();
               Class [] expectedTypes = { stringClass == null ? (stringClass = classForName(
               "java.lang.String")) : stringClass };
               urlExpression.validate(context, urlFormula, expectedTypes, false);
               urlExpression.preprocess(context);
            }
        } catch (WFPreprocessException e) {
            // Preprocess exceptions pass through unchanged, and any other failure is wrapped so
            // callers see a single exception type.
            throw e;
        } catch (Exception e) {
            throw new WFPreprocessException(e.getMessage(), e);
        }   
        
        // The contact index is resolved only for a named variable. With the triggering contact,
        // execute takes the contact from the task's trigger instead.
        if (!super.contactVarName.equals(
                "--Triggering Contact--")) {
            super.contactVarIndex = preprocessPublic(super.contactVarName);
        }
    }
    
    
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        // Set the context
        WFContext context = task.getContext();

        /*
         * Obtain the URL by the evaluated expression.
         */
        if (urlExpression == null) {
            // TODO: Localize
            throw new WFExecutionException("Task:" + task.getID() + " "
                    + STEP_NAME + ": URL formula is empty");
        }
        // The cast relies on preprocess having validated the formula against String.
        String URL = (String) urlExpression.evaluate(context);

        // get the contact
        Contact contact = null;

        // A named contact variable is used only when the step was built in memory or read from a
        // version 3 stream. Version 1 and 2 streams always take the triggering contact, which
        // their readers also set as the variable name.
        if ((objectVersion >= 3)
                && !super.contactVarName.equals("--Triggering Contact--")) {

            // An index of -1 from preprocessPublic is treated as the variable being absent from
            // the workflow.
            if (super.contactVarIndex == -1) {
                // TODO: Localize
                String msg = "Task:"
                        + task.getID()
                        + " HttpRedirect: variable " + super.contactVarName
                        + " is not available in the workflow";

                // Each error is traced at level 7 only when that level is enabled, and is then
                // thrown.
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(msg);
                throw new WFExecutionException(msg);
            }

            Object obj = context.getValue(super.contactVarIndex);
            if (obj == null) {
                // TODO: Localize
                String msg = "Task:" + task.getID()
                        + " HttpRedirect: Contact object is NULL";
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(msg);
                throw new WFExecutionException(msg);
            }

            if (!(obj instanceof Contact)) {
                // TODO: Localize
                String msg = "Task: " + task.getID()
                        + " HttpRedirect: " + super.contactVarName
                        + ", is not an instance of Contact.";

                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(msg);
                throw new WFExecutionException(msg);
            }

            contact = (Contact) obj;

        } else {

            // Triggering contact path: the task must be a WFAppTask whose trigger is a
            // ContactApplicationTrigger, and that trigger supplies the contact.
            if (!(task instanceof com.cisco.app.WFAppTask)) {
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(
                            new StringBuffer("Task:").append(task.getID()).append(" ").append(
                                    STEP_NAME).append(": Task is not a WFAppTask").toString());
                throw new WFExecutionException(new StringBuffer("Task:").append(task.getID()).append(
                        " ").append(STEP_NAME).append(": Task is not a WFAppTask").toString());
            }

            ApplicationTrigger appTrigger = ((WFAppTask) task).getTrigger();
            if (!(appTrigger instanceof com.cisco.contact.ContactApplicationTrigger)) {
                // TODO: Localize
                if (getTracingLog().isEnabled(7))
                    getTracingLog().trace(
                            new StringBuffer("Task:").append(task.getID()).append(" ").append(
                                    STEP_NAME).append(": HTTP Contact is invalid").toString());
                throw new WFExecutionException(new StringBuffer("Task:").append(task.getID()).append(
                        " ").append(STEP_NAME).append(": HTTP Contact is invalid").toString());
            }

            contact = ((com.cisco.contact.ContactApplicationTrigger) appTrigger)
                    .getContact();
        }

        // Both paths converge here. A null contact also fails this instanceof check and is
        // rejected.
        if (!(contact instanceof HttpContact)) {
            // TODO: Localize
            String msg = "Task:" + task.getID() + " "
                    + STEP_NAME + ": contact is not an HttpContact.";
            if (getTracingLog().isEnabled(7))
                getTracingLog().trace(msg);
            throw new WFExecutionException(msg);
        }

        // The HttpControlChannel class is looked up once and cached. A contact without that
        // channel gets ChannelUnsupportedException instead of a redirect.
        HttpControlChannel chan = (HttpControlChannel) contact.getChannel( httpControlChannelClass == null ? (httpControlChannelClass = classForName(
                "com.cisco.http.HttpControlChannel")) : httpControlChannelClass);
        if (chan == null) {
            throw new com.cisco.channel.ChannelUnsupportedException(
                    "no http control channel");
        }
        chan.redirect(URL);

        if (getTracingLog().isEnabled(7))
            getTracingLog()
                    .trace(
                            new StringBuffer().append(STEP_NAME).append("(").append(URL)
                                    .append(") Task: ").append(task.getID()).toString());
        return 0;
    }

    public String getUrlFormula() {
        return urlFormula;
    }

    public void setUrlFormula(String url) {
        urlFormula = url;
    }

    /**
     * For example, with the default contact this gives Http Redirect (contact: --Triggering
     * Contact--).
     */
    public String getDescription() {
        return new StringBuffer(STEP_NAME)
                .append(" (contact: ").append(super.contactVarName).append(")").toString();
    }

    // Define serialization behavior
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {

        // defaultReadObject is not called, so fields are restored only by the version-specific
        // readers. objectVersion keeps the stream's version for execute.
        objectVersion = in.readLong();
        if (objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes the version, then contactVarName and urlFormula in that order, matching
        // readObjectCurrentVersion.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
        return CURRENT_VERSION;

    }

    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        
        // Reads in the order writeObjectCurrentVersion writes: the contact variable name, then the
        // formula.
        super.contactVarName = (String) in.readObject();

        urlFormula = (String) in.readObject();
    }
    
    /**
     * Version 2 layout: an Integer value type, a manually entered URL and a variable name, all
     * written as objects. The step is set to the triggering contact, and the formula becomes
     * either the manual URL in quotes or the variable name.
     */
    private void readObjectVersionTwo(ObjectInputStream in)
	        throws IOException, ClassNotFoundException {
	    	    
	    	Integer valueTypeObj = (Integer) in.readObject();
	    	int URLValueType = valueTypeObj.intValue();
	    	String URLManual = (String) in.readObject();
	    	String URLVar = (String) in.readObject();
	    	
	    	super.contactVarName = "--Triggering Contact--";
	    	
	    	// Type 0 means a manually entered URL, quoted as a string literal
	    	if (URLValueType == 0) {
	    	    // For example, type 0 with manual value abc gives the formula "abc", quotes
	    	    // included, which is a string literal. Any other type uses the stored variable
	    	    // name as the formula.
	    	    urlFormula = new StringBuffer().append("\"").append(URLManual).append("\"").toString();
	        }
	    	else {
	    	    urlFormula = URLVar;
	    	}
	}
    
    /**
     * Same layout and conversion as the version 2 reader.
     */
    private void readObjectVersionOne(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        
        Integer valueTypeObj = (Integer) in.readObject();
        int URLValueType = valueTypeObj.intValue();
        String URLManual = (String) in.readObject();
        String URLVar = (String) in.readObject();
        
        super.contactVarName = "--Triggering Contact--";
        
        // Type 0 means a manually entered URL, quoted as a string literal
        if (URLValueType == 0) {
            urlFormula = new StringBuffer().append("\"").append(URLManual).append("\"").toString();
        }
        else {
            urlFormula = URLVar;
        }
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
        out.writeObject(super.contactVarName);
        out.writeObject(urlFormula);
    }

    /**
     * Versions 1 and 2 convert their old fields. Version 2 falls through into the empty version 3
     * case, and any other version reads no fields here.
     */
    private void readObjectIncompatibleVersion(long version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        switch ((int) version) {
        case 1:
            readObjectVersionOne(in);
            break;
        case 2:
            readObjectVersionTwo(in);
            
        case 3:
        default:
            break;
        }
    }
    
    /*
     * Helper method to wrap ClassNotFoundException
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }     

    // for caching
    static Class objectClass;
    static Class stringClass;

    static Class httpControlChannelClass;
}
