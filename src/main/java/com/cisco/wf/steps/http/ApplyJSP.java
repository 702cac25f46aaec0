/*
 * Workflow step that renders a named JSP template for an HTTP contact and passes workflow
 * variables as named parameters. compile checks the template name and each parameter variable, and
 * preprocess registers tracing and resolves the contact variable to an index. execute then picks
 * the contact, requires an HttpContact that has an HTTP control channel, builds the parameter map
 * and calls applyJSP on the channel. Custom serialization writes a version number first; that
 * number, kept in objectVersion, decides at run time whether the contact variable is used.
 */
package com.cisco.wf.steps.http;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.http.HttpContact;
import com.cisco.http.HttpControlChannel;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ApplyJSP extends BaseStep {

    private static final long serialVersionUID = -1L;
    
    static final String STEP_NAME = "Send JSP";
    static final String SUBFACILITYNAME = "WEB_STEPS";

    String templateName = "";
    Vector params = new Vector();
    
    /**
     * Pairs a template parameter name (keyword) with the workflow variable whose value is sent
     * under it; it is serialized inside the params vector.
     */
    static public class ParamEntry implements Serializable {
	public String keyword;
	public String variable;
	public ParamEntry(String keyword, String variable) {
	    this.keyword = keyword;
	    this.variable = variable;
	}
    };

    /**
     * writeObject writes this before the fields, and readObject dispatches on it to read streams
     * written at versions 1, 2 or 3.
     */
    private static final long CURRENT_VERSION = 3l;

    /**
     * Stays -1 unless the instance was deserialized, in which case it holds the stream's version;
     * execute uses the contact variable only when it is 2 or more.
     */
    transient long objectVersion = -1;

    public ApplyJSP() {
	setNumberOfOutputPoints(1);
    }

    public String getTemplateName() {
	return templateName;
    }

    public void setTemplateName(String templateName) {
	this.templateName = templateName;
    }

    public Vector getParams() {
	return params;
    }

    public void setParams(Vector params) {
	this.params = params;
    }

    public String getDescription() {
	String description = "Send JSP (contact: " + contactVarName;
	if (templateName.length() > 0)
	    description += ", template: " + templateName + ")";
	else
	    description += ")";
	return description;
    }

    /**
     * A failed check does not stop the others, so one report can list a missing template and every
     * undefined parameter variable.
     */
    public void compile(CompilationReport report) {
	if (templateName.length() <= 0)
	    report.addCompileError("Template not defined", CompilationReport.ERROR_LEVEL1);
	WFContextDefinition context = container.getContextDefinition();
	Enumeration enumeration = params.elements();
	while (enumeration.hasMoreElements()) {
	    ParamEntry p = (ParamEntry)enumeration.nextElement();
	    if (context.indexOf(p.variable) < 0)
		report.addCompileError(
		    "Parameter " + p.variable + " not defined",
		    CompilationReport.ERROR_LEVEL1);
	}
    }

    public void preprocess()
	throws WFPreprocessException
    {
	this.registerTracingService(SUBFACILITYNAME);

	// Resolve the index of the contact variable

	if (!super.contactVarName.equals("--Triggering Contact--"))
		super.contactVarIndex = preprocessPublic(super.contactVarName);
    }

    public int execute(WFWorkflowTask task)
	throws WFExecutionException
    {
	WFContext ctx = task.getContext();
		
	// Filled from a stored variable for steps read from a version 2 or later stream that name a
	// variable, and otherwise from the triggering application task.
	Contact contact = null;
	
	//
	// Use the contact stored in a variable if one is defined.
	// Otherwise use the contact of the triggering application.
	//

	if (objectVersion >= 2 && !super.contactVarName.equals("--Triggering Contact--")) {

	    // Here -1 means preprocess did not resolve the name; the error carries the task ID and is
	    // traced when that tracing level is on.
	    if (super.contactVarIndex == -1) {
		String msg = "Task:"+task.getID()+" SendJSP: variable "+super.contactVarName+" is not available in the workflow";
		if( this.getTracingLog().isEnabled( 7 ) ) this.getTracingLog().trace( msg );
		throw new WFExecutionException( msg );
	    }
	    
	    Object obj = ((WFContextDefinition)ctx).getValue(super.contactVarIndex);
	    if( obj == null ){
		String msg = "Task:"+task.getID()+" SendJSP: Contact object is NULL";
		if( this.getTracingLog().isEnabled( 7 ) ) this.getTracingLog().trace( msg );
		throw new WFExecutionException( msg );
	    }
	    // Null and non-Contact values are rejected separately, so the message says which check
	    // failed.
	    if( !(obj instanceof Contact) ){
		String msg = "Task: "+task.getID()+" SendJSP: "+super.contactVarName+", is not an instance of Contact.";
		if( this.getTracingLog().isEnabled( 7 ) ) this.getTracingLog().trace( msg );
		throw new WFExecutionException( msg );
	    }
	    contact = (Contact)obj;

	} else {

            // Make sure we have a WFAppTask since that's the task type we were expecting.

            if (!(task instanceof WFAppTask)) {
	        if( this.getTracingLog().isEnabled( 7 ) ) this.getTracingLog().trace( "Task:"+task.getID()+" "+STEP_NAME+": Task is not a WFAppTask" );
	        throw new WFExecutionException( "Task:"+task.getID()+" "+STEP_NAME+": Task is not a WFAppTask" );
            }

	    WFAppTask wfAppTask = (WFAppTask)task;

	    // Get the application trigger from the WFAppTask and make sure it is a ContactApplicationTrigger.  That
	    // is the right trigger type for getting the contact from the event.

	    ApplicationTrigger appTrigger = wfAppTask.getTrigger();
	    // Only a ContactApplicationTrigger carries a contact, so any other trigger type fails the
	    // step.
	    if (!(appTrigger instanceof ContactApplicationTrigger)) {
	        if( this.getTracingLog().isEnabled( 7 ) ) this.getTracingLog().trace( "Task:"+task.getID()+" "+STEP_NAME+": HTTP Contact is invalid" );
	        throw new WFExecutionException( "Task:"+task.getID()+" "+STEP_NAME+": HTTP Contact is invalid" );
	    }

	    // Get the contact from the application trigger

	    ContactApplicationTrigger cappTrigger = (ContactApplicationTrigger)appTrigger;
	    contact = cappTrigger.getContact();

	}
	
	// Both branches meet here, and the instanceof test also rejects a null contact taken from the
	// trigger.
	if (!(contact instanceof HttpContact)) {
	    String msg = "Task:"+task.getID()+" "+STEP_NAME+": contact is not an HttpContact.";
	    if( this.getTracingLog().isEnabled( 7 ) ) this.getTracingLog().trace( msg );
	    throw new WFExecutionException( msg );
	}

	HttpControlChannel channel = (HttpControlChannel)contact.getChannel(HttpControlChannel.class);
	if (channel == null)
	    throw new ChannelUnsupportedException("no http control channel");

	Hashtable out_params = new Hashtable();
	Enumeration enumeration = params.elements();
	while (enumeration.hasMoreElements()) {
	    ParamEntry p = (ParamEntry)enumeration.nextElement();
	    // Hashtable rejects null values, so a parameter variable that holds null is left out of
	    // the map.
	    Object value = ((WFContextDefinition)ctx).getValue(p.variable);
	    if (value != null)
		out_params.put(p.keyword, value);
	}
	channel.applyJSP(templateName, out_params);

        return 0;
    }

    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	objectVersion = in.readLong();
	if (objectVersion == getVersionID()) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(objectVersion, in);
	}
    }
    
    private void writeObject(ObjectOutputStream out)
	throws IOException
    {
	out.writeLong(getVersionID());
	writeObjectCurrentVersion(out);
    }
    
    private long getVersionID() {
	return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
	throws IOException, ClassNotFoundException
    {
	templateName = (String)stream.readObject();
	params = (Vector)stream.readObject();
    }

    private void readObjectVersionTwo(ObjectInputStream stream)
	throws IOException, ClassNotFoundException
    {
	templateName = (String)stream.readObject();
	params = (Vector)stream.readObject();

	// Version 2 streams also carry the contact variable name after the parameters, and it is
	// restored into the base class field.
	super.contactVarName = (String)stream.readObject();
    }

    private void readObjectVersionOne(ObjectInputStream stream)
	throws IOException, ClassNotFoundException
    {
	templateName = (String)stream.readObject();
	params = (Vector)stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
	throws IOException
    {
	// The order, template name then parameter vector, must match readObjectCurrentVersion.
	stream.writeObject(templateName);
	stream.writeObject(params);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
	throws IOException, ClassNotFoundException
    {
	switch ((int)versionID)
	{
	case 1:
	    readObjectVersionOne(stream);
	    break;
	case 2:
	    readObjectVersionTwo(stream);
	    break;
	// For a version number other than 1, 2 or 3, no fields are read from the stream.
	default:
	    break;
	}
    }
}
