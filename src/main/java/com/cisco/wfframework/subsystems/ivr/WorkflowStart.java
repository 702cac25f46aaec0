/*
 * Holds name/value pairs gathered before a workflow starts and copies them into the first task's
 * private context when doExchange runs. addElement appends to two parallel vectors that
 * numElements keeps in step.
 */
package com.cisco.wfframework.subsystems.ivr;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvoking;
import com.cisco.wfframework.obj.StartWorkflowable;

import java.io.Serializable;
import java.util.Vector;

public class WorkflowStart
	implements WFInvoking, StartWorkflowable, Serializable {

	static final String strVarDNIS = "DNIS";
	static final String strVarANI = "ANI";

	public String strDNIS;
	public String strANI;

	private int numElements;
	private Vector names;
	private Vector values;

	public WorkflowStart() {
		strDNIS = "";
		strANI = "";

		names = new Vector();
		values = new Vector();
		numElements = 0;
	}

	/**
	 * Called only when invoked directly on transfer to start step
	 *
	 * @param task - WFWorkflowTask 
	 */
	public void doExchange(WFWorkflowTask task) {
		String key = null;

		WFContext context = task.getContextPrivate();

		for (int i = 0; i < numElements; i++) {
			key = (String) names.elementAt(i);
			// Names the private context does not define are skipped, and the context must
			// implement WFContextDefinition or the cast fails. With duplicate names the later pair
			// wins, because pairs are applied in insertion order.
			if (((WFContextDefinition) context).contains(key) == true) {
				context.setValue(key, values.elementAt(i));
			}
		}
	}

	public void addElement(String aName, Object aValue) {
		names.addElement(aName);
		values.addElement(aValue);
		numElements++;
	}

	public void initInvoking(WFInvoker invoker) {

	}

	public void destroyInvoking() {

	}
}
