/*
 * Workflow step that answers the triggering HTTP contact with an XML document listing chosen
 * context variables and their current values. execute checks that the task, its trigger and its
 * contact are of the HTTP kind, builds the document in memory and sends it over the contact's
 * control channel. compile flags variable names the workflow context does not define, and custom
 * serialization stores a version number ahead of the variable list.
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
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class ApplyXML extends BaseStep {

	private static final long serialVersionUID = 7928073068968977212L;
	// The name of the step
	static final String STEP_NAME = "Apply XML";
	static final String SUBFACILITYNAME = "WEB_STEPS";   // Tracing subfacility name

	// Names of the context variables written to the XML output
	Vector outputParams = new Vector();

	////////////////////////////////////////////////////////////////////////
	// accessor functions for all of the above attributes - required by Java Beans
	public Vector getOutputParams() {return outputParams;}
	public void setOutputParams(Vector outputParams) {this.outputParams = outputParams;}

	//////////////////////////////////////////////////////////////////////////////////////// Runtime methods

	/**
	 * preprocess - One time initialization when the step is created.
	 */
	public void preprocess() throws WFPreprocessException {
		// Set up for use of trace Log
		registerTracingService(SUBFACILITYNAME);
	}

	/**
	 * execute<br>
	 * The routine called to execute each step when control arrives at the entry point
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		WFContext ctx = task.getContext();

		// First, verify that the contact is an Http Contact
		Contact contact = null;
		// Each of the three checks that fails traces its message at level 7 when that level is
		// enabled and throws WFExecutionException, so the step has no error output.
		if (task instanceof WFAppTask) {
			ApplicationTrigger trigger =  ((WFAppTask)task).getTrigger();
			if (trigger instanceof ContactApplicationTrigger) {
				ContactApplicationTrigger appTrigger = (ContactApplicationTrigger) trigger;
				contact = appTrigger.getContact();
				if (!(contact instanceof HttpContact)) {
					String s = "Task:" + ((WFTask) task).getID() +" "+STEP_NAME+": contact is not an HttpContact.";
					if (getTracingLog().isEnabled(7)) {
						getTracingLog().trace(s);
					}
					throw new WFExecutionException(s);
				}
				// The channel class is loaded by name once and cached in the static field; a
				// contact without that channel makes the step fail with
				// ChannelUnsupportedException.
				HttpControlChannel httpControlChannel = (HttpControlChannel)contact.getChannel(httpControlChannelClass == null ? (httpControlChannelClass = classForName("com.cisco.http.HttpControlChannel")) : httpControlChannelClass);
				if (httpControlChannel == null) {
					throw new ChannelUnsupportedException("no http control channel");
				}
				httpControlChannel.accept(5000L);
				// The whole document is built in a CharArrayWriter before anything is sent, so a
				// failure while reading values sends nothing.
				CharArrayWriter charWriter = new CharArrayWriter();
				PrintWriter pw = new PrintWriter(charWriter);
				pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				pw.println("<ExecutionState>");
				pw.println("    <OutputContext>");
				for (Enumeration outputParamsEnum = outputParams.elements(); outputParamsEnum.hasMoreElements(); ) {
					String outputParam = (String)outputParamsEnum.nextElement();
					// The runtime context is cast to WFContextDefinition to look values up by
					// name. Each name becomes the tag, so a variable total holding the string 5<6
					// is written as <total>5&lt;6</total>, and a null value is written as the text
					// null.
					Object value = ((WFContextDefinition)ctx).getValue(outputParam);
					String v = value != null ? escapeXml(value.toString()) : "null";
					pw.println("        <"+outputParam+">"+v+"</"+outputParam+">");
				}
				pw.println("    </OutputContext>");
				pw.println("</ExecutionState>");
				// The XML is sent with content type text/plain.
				httpControlChannel.send("text/plain", new CharArrayReader(charWriter.toCharArray()));
				// Returns 0, the single output point the constructor declares.
				return 0;
			} else {
				if (getTracingLog().isEnabled(7)) {
					getTracingLog().trace("Task:" + ((WFTask) task).getID() +" "+STEP_NAME+": HTTP Contact is invalid");
				}
				throw new WFExecutionException("Task:" + ((WFTask) task).getID() +" "+STEP_NAME+": HTTP Contact is invalid");
			}
		} else {
			if (getTracingLog().isEnabled(7)) {
				getTracingLog().trace("Task:" + ((WFTask) task).getID() +" "+STEP_NAME+": Task is not a WFAppTask");
			}
			throw new WFExecutionException("Task:" + ((WFTask) task).getID() +" "+STEP_NAME+": Task is not a WFAppTask");
		}
	}	

	// Escapes characters that have a special meaning in XML text
	private static String escapeXml(String s) {
		// Only &, < and > are replaced; quotes and all other characters pass through unchanged,
		// since the values are written only as element text, not attributes.
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	///////////////////////////////////////////////
	// Compilation and validation utilities

	// Returns the name of the step as its description
	public String getDescription() {
		String retval;
		retval = STEP_NAME;
		return retval;
	}

	public void compile(CompilationReport report) {
		// Each output variable missing from the workflow's context definition yields a level-1
		// compile error that names it.
		WFContextDefinition context = container.getContextDefinition();
		Enumeration i = outputParams.elements();
		while (i.hasMoreElements()) {
			String variable = (String)i.nextElement();
			if (context.indexOf(variable) < 0)
				report.addCompileError("Parameter "+variable+" not defined", CompilationReport.ERROR_LEVEL1);
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Persistence utility methods

	private static final long CURRENT_VERSION = 0x01L;

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// The version long is read first, mirroring writeObject. A matching version reads the
		// Vector, while any other goes to readObjectIncompatibleVersion, whose body is empty, so
		// outputParams is not read.
		long objectVersion = in.readLong();
		if (objectVersion  == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
	}


	private void writeObject(ObjectOutputStream out) throws IOException {
		// Write order, version then Vector, is what readObject expects.
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		outputParams = (Vector)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(outputParams);
	}

	private void readObjectIncompatibleVersion(long objectVersion, ObjectInputStream in) throws IOException, ClassNotFoundException {}

	////////////////////////////////////////////////////////////////////////////

	// Run-time constructor
	public ApplyXML() {
		// The step must declare the number of output points of this component
		setNumberOfOutputPoints(1);
	}

	// Loads a class by name, failing with NoClassDefFoundError
	static Class classForName(String className) {
		// Turns the checked ClassNotFoundException into an Error, so callers inside expressions
		// and field initializers need no try block.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Cached HttpControlChannel class
	static Class httpControlChannelClass;
}
