package com.cisco.wfframework.subsystems.generic;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvoking;
import com.cisco.wfframework.obj.StartWorkflowable;
import com.cisco.wfframework.obj.WFNameValuePair;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the name/value pairs copied into a workflow's first task when it starts.
 */
public class WorkflowStart
implements WFInvoking, StartWorkflowable, Serializable
{
	// vectors of WFNameValuePair objects, to be used for storing the context/contextPrivate
	// for the first task of a workflow.

	public Vector pairsContext = new Vector();
	public Vector pairsContextPrivate = new Vector();

  /**
   * Called only when invoked directly on transfer to start step 
   *
   * @param task - WFWorkflowTask 
   */
  public void doExchange(WFWorkflowTask task) {

	  // Public pairs are written before private ones, each list in insertion order; a repeated
	  // name keeps its last value.
	  WFContext context = task.getContext();
	  WFNameValuePair pair;

	  // context is the normal context of task, exchange values will be set here
	  int nSize = pairsContext.size();

	  for( int i=0; i < nSize; i++ ) {

		 // Throws ClassCastException if the list holds anything other than WFNameValuePair.
		 pair = (WFNameValuePair) pairsContext.elementAt(i);
		 context.setValue( pair.getName(),pair.getValue() );
	  }

	  context = task.getContextPrivate();

	  // context is the private context of task, exchange values will be set here
	  nSize = pairsContextPrivate.size();

	  for( int i=0; i < nSize; i++ ) {

		 pair = (WFNameValuePair) pairsContextPrivate.elementAt(i);
		 context.setValue( pair.getName(),pair.getValue() );
	  }
  }

  public void initInvoking(WFInvoker invoker) {

  }

  public void destroyInvoking() {

  }
}
