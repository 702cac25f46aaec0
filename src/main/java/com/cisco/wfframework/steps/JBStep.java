package com.cisco.wfframework.steps;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFTextValueChangedEvent;
import com.cisco.wfframework.obj.WFWorkflowAmbient;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *JBStep is the abstract base class for all the Workflow Framework steps.
 *It provides for executing the step and describing it.
 */
public	abstract	class	JBStep	implements	Serializable
{

  private static final long serialVersionUID = -3624336771022614035L;

    protected static final String NULL_STRING = "";

  protected	static final int BRANCH_NEXT	= 0;

  private transient String strTypeName =	null;

  private transient Vector descriptionListeners = new Vector();

  /**
   * Resolves the bean display name once and caches it; any introspection failure leaves the empty
   * string cached, so later calls never retry.
   */
  public String getTypeName()
  {
    if( strTypeName == null)
    {
      strTypeName = "";
      try
      {
	BeanDescriptor bd;
	bd = Introspector.getBeanInfo(this.getClass()).getBeanDescriptor();
	if( bd != null)
	{
	  strTypeName = bd.getDisplayName();
	}
      }
      catch(IntrospectionException e)
      {
      }
      catch(Exception e)
      {
      }
    }
    return strTypeName;
  }

  /**
   * Defaults to the bean display name, so a description set through setDescription shows here only
   * if the cached type name was not yet built.
   */
  public String getDescription()
  {
    return getTypeName();
  }

  /**
   * Changes the display name on the class-wide bean descriptor, not per instance; listeners are
   * told only when a descriptor exists.
   */
  public void setDescription( String desc )
  {
    try
    {
      BeanDescriptor bd;
      bd = Introspector.getBeanInfo(this.getClass()).getBeanDescriptor();
      if( bd != null )
      {
        bd.setDisplayName( desc );
        informDescriptionListeners( desc );
      }
    }
    catch(IntrospectionException e)
    {
    }
  }


  /**
   * Sets the reference to the ambient for this step.
   * @param ambient is a reference to the ambient owning this step
   */
  public void setAmbient(WFWorkflowAmbient ambient)
  {
    this.ambient = ambient;
  }

  /**
   * Gets a reference to the ambient for this step.
   */
  public WFWorkflowAmbient getAmbient()
  {
    return ambient;
  }

	public String getCompanyName()
	{
		return companyName;
	}
	
	public String getVersionInfo()
	{
		return versionInfo;
	}
	
	public	void		setStepName( String stepName )
	{
		this.stepName =	stepName;
	}

	public	String		getStepName()
	{
		return	stepName;
	}

  /**
   * Sets the number of output points for the step. This does not really increase
   * the number of output points for the step. This increase the number of Strings
   * that gets returned from <CODE>getOutputLabelAt(int)</CODE>.
   */
  public void setNumOfOutputPoints(int numOfOutputPoints)
  {
    this.numOfOutputPoints = numOfOutputPoints;
    this.outputLabels.setSize(numOfOutputPoints);
  }

  public int getNumOfOutputPoints()
  {
    return numOfOutputPoints;
  }

  /**
   * The index must be below the size set by setNumOfOutputPoints, or the vector throws.
   */
  public void setOutputLabelAt( int index, String label )
  {
    outputLabels.setElementAt( label, index );
  }

  /**
   * Gets the string label for the step's routing output at the specified index
   */
  public String getOutputLabelAt( int index )
  {
      return (String)outputLabels.elementAt( index );
  }


  /**
   * This method provideds the execution code for the step.
   * it gets passed a reference to the current task, 
   * and should return one of the routings provided by the step
   *
   * @param task	current task executing this step
   * @return			the returned routing index
   * throws WFExecutionException
   */
  public abstract int execute(WFWorkflowTask task)
  	throws WFExecutionException;

  /**
   * By default there is no resources to release
   */
  public void cleanup(){}

  public void preprocess() throws WFPreprocessException {}

  /**
   * This method is used to retrieve the context definition
   * for a step. Override to implement context override if needed
   */
  public WFWorkflowContextDefinition getContextDefinitionPrivate()
  {
    return null;
  }

  protected String versionInfo = "";
  protected String companyName = "";

  protected String			stepName =	"";	

  protected int numOfOutputPoints;
  protected Vector outputLabels = new Vector();

  protected WFWorkflowAmbient ambient = null;
         
  public synchronized void addDescriptionListener( WFTextListener l ) 
  {
    descriptionListeners.addElement( l );
  }
  
  public synchronized void removeDescriptionListener( WFTextListener l ) 
  {
    descriptionListeners.removeElement( l );
  }
  
  /**
   * informDescriptionListeners allows the java beans properties
   * editor to be notified of a change in the description for this
   * step.
   * 
   *  @param newDesc - the new description for this step
   */
  protected void informDescriptionListeners( String newDesc ) 
  {
    WFTextValueChangedEvent ev = new WFTextValueChangedEvent( this, newDesc );
    // Holds the vector lock while notifying, so a listener that adds or removes listeners from
    // another thread waits until notification ends.
    synchronized( descriptionListeners ) 
    {
      for( Enumeration e = descriptionListeners.elements(); 
          e.hasMoreElements(); ) 
      {
        WFTextListener l = ( WFTextListener )e.nextElement();
        l.valueChanged( ev );
      }
    }    
  }


  public void compile( CompilationReport report )
 	{
  }
  
	public	String[]	getResourceDescriptions()
	{
		return	null;
	}  
  
  /**
   * Listeners are transient and the field initializer does not run on deserialization, so the
   * vector must be rebuilt here or later listener calls hit null.
   */
  private void readObject( ObjectInputStream in )
      throws Exception
  {
    in.defaultReadObject();
    descriptionListeners = new Vector();
  }  
}
