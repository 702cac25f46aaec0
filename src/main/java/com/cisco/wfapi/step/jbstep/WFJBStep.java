package com.cisco.wfapi.step.jbstep;

import com.cisco.wfapi.WFCloningObjectOutput;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFStep;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfapi.step.WFTextValueChangedEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/** ************************************************************************************
 * Baseclass for all JavaBean steps
 */
abstract public class WFJBStep
  implements WFStep
{
	/**
	 * Fixed, so the stream stays compatible; format changes are tracked by CURRENT_VERSION,
	 * written ahead of the fields.
	 */
	private static final long serialVersionUID = 5323981555717654321L;

	/** The description listeners */
	private transient Vector	descriptionListeners = new Vector();
	
	/** The container. */
	protected WFWorkflow container = null;
	
	/** The labels of the output points */
	protected Vector outputLabels   = new Vector();

	/** The serialization format version. */
	private static final long CURRENT_VERSION = 2L;
	
	/** Sets the label of an output point. 
	 * @param 	nIndex 	the zero-based index of the output label to be set  
	 * @param 	strLabel 		the label to be set 
	 */
	public void setOutputLabelAt(int nIndex, String strLabel)
	{
		// The index must be below getNumberOfOutputPoints(), or the Vector throws
		// ArrayIndexOutOfBoundsException.
		outputLabels.setElementAt(strLabel, nIndex);
	}

	/** Sets the container in which this <code>Step</code> resides. 
	 *	If the step was already added and the new container is really new then
	 *	removingFromContainer() gets called, before the new container
	 *	will be stored in the member and addedToContainer() gets called. If the new container
	 *	is null, then removingFromContainer() gets called
	 *	and the container member will be set to null.
	 * @param 	container 	the container to which to add 
	 */
	public void setContainer(WFWorkflow container)
	{
		WFWorkflow oldContainer = this.container;
		
		// Moving between two different containers: notify removal before the switch and addition
		// after it.
		if(oldContainer != null && container != null && oldContainer != container)
		{
			removingFromContainer();
			this.container = container;			
			addedToContainer();
		}
		else if(container == null)
		{
			// Called even when the step had no container, so removingFromContainer must cope with
			// a null container.
			removingFromContainer();
			this.container = container;
		}
		else 
		{
			// Also reached when the same container is set again, which calls addedToContainer a
			// second time.
			this.container = container;
			addedToContainer();
		}
	}

	/** @return Returns the <code>WFWorkflow</code> object in which this step is
	 * if it has been added.
	 * 
	 */
	public WFWorkflow getContainer()
	{
		return container;
	}
	
	public WFContextDefinition getContextDefinitionPrivate()
	{
		return(null);
	}

	/** @return Returns the label of an output point */
	public String getOutputLabelAt(int nIndex)
	{
		return (String)	outputLabels.elementAt(nIndex);
	}

	/** Sets the number of output labels. Labels at indices beyond the new number are removed,
	 * new entries are null.
	 * @param 	nNumberOfOutputPoints 	the number of output pins of this step
	 */
	public void setNumberOfOutputPoints(int nNumberOfOutputPoints)
	{
		// Growing pads with null labels and shrinking drops the labels at the end.
		outputLabels.setSize( nNumberOfOutputPoints );
	}
	
	/** @return Returns the number of output pins for this step. */
	public int getNumberOfOutputPoints()
	{
		return outputLabels.size();
	}		

	public void addedToContainer()
	{
	}

	public void removingFromContainer()
	{
	}



	/** @see WFStep#preprocess */
	public void preprocess()
		throws WFPreprocessException
	{
	}

	/** @see WFStep#execute */
	public int execute(WFWorkflowTask task)
		throws WFExecutionException
	{
		// The default step does nothing and continues with the next step.
		return(EXECUTE_BRANCH_NEXT);
	}

	/** 
	Adds a DescriptionListener.
	*/
	public void addDescriptionListener(WFTextListener listener)
	{
		descriptionListeners.addElement(listener);
	}

	/**
	 * Remove a DescriptionListener.
	 */
	public void removeDescriptionListener(WFTextListener listener)
	{
		descriptionListeners.removeElement(listener);
	}

	/**
	 * When the description changes, then this method should be called. 
	 * The DescriptionListeners get notified.
	 */
	protected void informDescriptionListeners()
	{
		WFTextValueChangedEvent ev = new WFTextValueChangedEvent(this);
		// Holding the Vector's own lock stops listeners being added or removed while the
		// enumeration runs.
		synchronized (descriptionListeners)
		{
			Enumeration e = descriptionListeners.elements();

			while (e.hasMoreElements())
			{
				WFTextListener listener = (WFTextListener) e.nextElement();

				listener.valueChanged(ev);				
			}
		}		
	}

  /** Default implementation: No report needed */
	public void compile(CompilationReport report)
	{
	}
	
	public String[] getResourceDescriptions()
	{
		return(null);
	}
	
	
	private void readObject(ObjectInputStream hInputStream)
		throws IOException, ClassNotFoundException
	{
		// The version long written by writeObject must be read first to pick the field layout.
		long objectVersion = hInputStream.readLong();
	
		if (objectVersion == getVersionID() )
		{
			readObjectCurrentVersion(hInputStream);
		}
		else
		{
			readObjectIncompatibleVersion(objectVersion, hInputStream);
		}

		// transient members are not restored by deserialization
		descriptionListeners = new java.util.Vector();
	}


	private void writeObject(ObjectOutputStream hOutputStream)
		throws IOException
	{
			// The version is written before the fields so readObject can tell the layout apart;
			// change both together.
			hOutputStream.writeLong(getVersionID());
			writeObjectCurrentVersion(hOutputStream);
	}

	
	private long getVersionID()
	{
		return(CURRENT_VERSION); 
	}

	
	private void readObjectCurrentVersion(ObjectInputStream hInputStream)
		throws IOException, ClassNotFoundException
	{
		container 	    = (WFWorkflow)	hInputStream.readObject();

		outputLabels    = (Vector)    				hInputStream.readObject();
	  
	}
 
	
	private void writeObjectCurrentVersion(ObjectOutputStream hOutputStream)
		throws IOException
	{
  	// When cloning, no container is written, so the copy comes back detached with a null
  	// container.
  	if (hOutputStream instanceof WFCloningObjectOutput)
    {
      // the container is not written when cloning
      hOutputStream.writeObject( null );
    }
    else
    {
      hOutputStream.writeObject( container );
    }
		// Written after the container; readObjectCurrentVersion reads them back in this same
		// order.
		hOutputStream.writeObject( outputLabels );
		
	}

	
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream hInputStream)
		throws IOException, ClassNotFoundException
	{
		// Layout 1 is container, name, output labels, step name; all four are read so the stream
		// stays aligned.
		if (versionID == 1L)
		{
			// version 1 also stored a name and a step name, which are read and discarded
			container 	= (WFWorkflow)	hInputStream.readObject();
			String strName	    = (String)  			hInputStream.readObject();
			outputLabels= (Vector)    			hInputStream.readObject();		
			String stepName     = (String)  			hInputStream.readObject();
		}
		else
		{
			// Any version other than 1 or the current one cannot be read and fails
			// deserialization.
			throw new IOException("Incompatible Version="+versionID+" WFJBStep Object"); 
		}
	}
	
	/** @see com.cisco.wfapi.step.WFStep#getTypeName()*/
	public abstract String getTypeName();
	/** @see com.cisco.wfapi.step.WFStep#getCompanyName()*/
	public abstract String getCompanyName();
	/** @see com.cisco.wfapi.step.WFStep#getMajorVersion()*/
	public abstract int getMajorVersion();
	/** @see com.cisco.wfapi.step.WFStep#getMinorVersion()*/
	public abstract int getMinorVersion();
	/** @see com.cisco.wfapi.step.WFStep#getDescription()*/
	public abstract java.lang.String getDescription();
}
