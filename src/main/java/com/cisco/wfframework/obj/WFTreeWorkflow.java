package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Tree view over a WFWorkflow; registers itself in the workflow as a step insert/remove controller
 * under META_KEY so one root node is shared per workflow.
 */
public class WFTreeWorkflow implements Serializable 
{
	static final long serialVersionUID = 6038825759271330509L;     

	/**
	 * Key the metadata object will be stored under inside the workflow object.
	*/
	protected static final String META_KEY = "com.cisco.wfframework.obj.WFTreeWorkflow";
  
	/**
	 * The real, encapsulated workflow object. This tree construct presents
	 * its steps as a tree of nodes.
	 */
	protected WFWorkflow workflow = null;
                                                    
	/**
     * The root node of the steps tree.
     */
	protected WFTreeWorkflowNode rootNode = null;
  
  	/**
   	 * A parameterless constructor.
   	 * Creates the necessary internal objects.
   	 */
  	public WFTreeWorkflow() 
  	{
    	// setWorkflow creates a root node already; the one created on the next line replaces it.
    	setWorkflow(new WFWorkflow());
    	rootNode = new WFTreeWorkflowNode(null, null, this);    	
  	}

  	/**
   	 * Initializes the object with the workflow provided.
   	 *
   	 * @param wf the actual workflow object to be encapsulated
   	 */
  	public WFTreeWorkflow(WFWorkflow wf) 
  	{
    	// Root node comes from setWorkflow, either reused from an earlier wrapper or newly built.
    	setWorkflow(wf);    
  	}

  	/**
   	 * Returns the actual workflow being encapsulated.
   	 *
   	 * @return the workflow object
   	 */
  	public WFWorkflow getWorkflow() { return workflow; }


  	/**
   	 * Sets a new workflow as the current one. If metadata is found under the
   	 * symbolic key ({@link #META_KEY}), the method will not create a new root
   	 * node &#151; it reuses the root node of that metadata and registers this
   	 * object in its place.
   	 * Otherwise, it will create a new root node to associate with the workflow.
   	 * 
   	 * @param workflow the project object
   	 */
  	public void setWorkflow(WFWorkflow workflow) 
  	{
		this.workflow = workflow; 
			// A previous wrapper for the same workflow is found through its controller
			// registration.
			WFTreeWorkflow oldMeta = (WFTreeWorkflow)this.workflow.getStepInsertRemoveController(META_KEY);    
		if(oldMeta != null)
		{
	    	rootNode = oldMeta.getRootNode();
	    	// Remove before add so this instance replaces the old wrapper under the same key.
	    	this.workflow.removeStepInsertRemoveController(META_KEY);
	    	this.workflow.addStepInsertRemoveController(META_KEY, this);    
		}
		else 
		{
	    	this.workflow.addStepInsertRemoveController(META_KEY, this);
	    	rootNode = new WFTreeWorkflowNode(null, null, this);
	    	// Places the existing start step at the root of the new tree.
	    	setStartStep(workflow.getStartStep());
		}
  	}
  	
  	/**
	 * Set the start step
	 *    
	 * @param stepStart The new start step
   	 */
  	public void setStartStep(WFStep stepStart) 
  	{
		// Tree is updated before the workflow itself; both must stay in step.
		rootNode.insertAt(0, 0, stepStart);  	    
		workflow.setStartStep(stepStart); 
  	}

  	/**
	 * Return the start step
	 * 
	 * @return	WFStep Returns the start step
	 */
  	public WFStep getStartStep() {return workflow.getStartStep(); }
  	
  	/**
	 * Retrieve the root node
	 *   
	 * @return	WFTreeWorkflowNode Returns the root node
   	 */
  	public WFTreeWorkflowNode getRootNode() { return rootNode;}
  
  	/**
	 * Retrieve the tree workflow node associated with a given step.
	 *       	 
	 * @return	WFTreeWorkflowNode Returns the node of the given step
   	 */
  	public WFTreeWorkflowNode getTreeWorkflowNode(WFStep step) 
  	{
    	// Throws NullPointerException if no root node exists.
    	return getRootNode().getTreeWorkflowNode(step);
  	}
  
  	/**
	 * Dump method
   	 */
  	public void dump() 
  	{
    	dump(new PrintWriter(System.out, true));
  	}
  	
  	/**
	 * Dump method
   	 */
  	public void dump(PrintWriter writer) 
  	{          
    	String thisUniq = dumpObject(this);
    	writer.println("** BEGIN: " + thisUniq + " **");
    	rootNode.dump(writer);
    	writer.println("**   END: " + thisUniq + " **");
  	}
  	
  	/**
	 * A helper utility method that returns a short description of an object,
	 * taken from the part of toString() after the last dot.
	 * 
	 * @param obj object to be dumped
	 */
  	private static String dumpObject(Object obj) 
  	{
		String retVal = null;

		if(obj != null) 
		{
    		String objectUniq = obj.toString();
    		// Example: "a.b.Foo@1a2b" gives "Foo@1a2b"; text without a dot is kept whole.
    		objectUniq = objectUniq.substring(objectUniq.lastIndexOf(".") +1);
    		retVal = " [" +  objectUniq + "]";
		} 
		else 
		{
	    	retVal = "null";
		}

		return retVal;
  	}

	/**
   	 * Serialization code
   	 */
  	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
  	{
		try 
		{
	  		long objectVersion = in.readLong();

	  		// Other versions are ignored, leaving workflow and rootNode null.
	  		if(objectVersion == getVersionID()) 
	  		{
	    		readObjectCurrentVersion(in);
	  		} 
	  		else 
	  		{
	    		readObjectIncompatibleVersion(objectVersion, in);
	  		}
		}
		finally 
		{
		}
  	}

  	private void writeObject(ObjectOutputStream out) throws IOException 
  	{
		try 
		{
	  		out.writeLong(getVersionID());
	  		writeObjectCurrentVersion(out);
		}
		finally 
		{
		}
  	}

  	private long getVersionID() { return CURRENT_VERSION; }
  	private static final long CURRENT_VERSION = 1; 	  

  	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException 
  	{
  		// Read order must match writeObjectCurrentVersion: workflow first, then rootNode.
  		workflow = (WFWorkflow)stream.readObject();
		rootNode = (WFTreeWorkflowNode)stream.readObject();
  	}

  	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException 
  	{
  		stream.writeObject(workflow);
		stream.writeObject(rootNode);
  	}

  	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException 
  	{
  	}
  
  	static Hashtable oos = new Hashtable();
}
