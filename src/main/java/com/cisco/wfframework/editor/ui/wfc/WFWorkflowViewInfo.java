/*
 * Holds the state the editor keeps beside one workflow document: the workflow itself, whether it
 * still needs a Save As, a debugger task and run flag, its breakpoints, an int workflow type with
 * ACTIVE_WORKFLOW and REACTIVE_WORKFLOW as named values, and a list of outgoing objects.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.editor.debugger.Breakpoints;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTask;
import com.cisco.wfframework.obj.WFWorkflow;

import java.util.Enumeration;
import java.util.Vector;

public class WFWorkflowViewInfo {
	public static final int ACTIVE_WORKFLOW = 0;
	public static final int REACTIVE_WORKFLOW = 1;
	
	protected WFWorkflow workflow = null;
	// Need to do a "Save As " on this document?
	protected boolean needsSaveAs = true;
	protected boolean debugRunning = false;
	protected WorkflowDebuggerTask debuggerTask = null;
	// Maitains wf's breakpoint information
	protected Breakpoints breakPts = null;
	private Vector outBoxObjects = new Vector();
	protected int workflowType;

	public void addOutObject(Object ob) {
	    // All outbox accessors lock the vector itself; getOutObjects holds the lock only while it
	    // creates the enumeration, not while the caller walks it.
	    synchronized (outBoxObjects) {
		outBoxObjects.addElement(ob);
	    }
	}

   public WFWorkflow getWorkflow(){
	   return workflow;
   }
    
    public WFWorkflowViewInfo(WFWorkflow workflow, boolean needsSaveAs){
	super();
	this.workflow = workflow;
	this.needsSaveAs = needsSaveAs;
	// Breakpoints are built from the given workflow at construction.
	breakPts = new Breakpoints(workflow);
    }

    public void setWorkflowType(int wftype) {
	workflowType = wftype;
    }
    
    public int getWorkflowType() {
	return workflowType;
    }


    public void clearOutObjects() {
	synchronized (outBoxObjects) {
	    outBoxObjects.removeAllElements();
	}
    }

    public Enumeration getOutObjects() {
	synchronized (outBoxObjects) {
	    return outBoxObjects.elements();
	}
    }

    public String getFileName(){
	return workflow.getFileName();
    }
}
