package com.cisco.wfapi.step;

import java.util.Enumeration;
import java.util.Vector;

/** Utility class to let implementers of variable output steps provide an mapping enumeration 
	that transforms old output elements into the new output elements.
*/ 
public class WFVariableOutputsStepCustomizerHelper
{
	/**
	 * Entry i holds the old index of the output now at i, or OUTPUT_NOT_MAPPED for a new one.
	 */
	Vector outputMapping = null;
	boolean modified = false;

	public WFVariableOutputsStepCustomizerHelper()
	{
		outputMapping = new Vector();		
	}

	/** Resets the mapping to the identity mapping over the current number of elements
	 * and sets modified false
	 */
	public void reset()
	{
		modified = false;
		int outputSize = outputMapping.size();
		outputMapping.removeAllElements();
		for (int i = 0; i < outputSize; i++)
		{
			// Rebuilds the identity mapping at the same size, for example three entries become 0,
			// 1, 2, dropping earlier edits.
			outputMapping.insertElementAt(new Integer(i),i);
		}
	}

	/** Does intial mapping for all old output elements
	 * and sets modified false
	 */
	public void reset(int numOutputs)
	{
		modified = false;
		outputMapping.removeAllElements();
		for(int i = 0 ; i < numOutputs ; i++)
		{
			outputMapping.insertElementAt(new Integer(i),i);	
		}
		
	}

	/** Marks new output element as new.
	 * adds one output element maping entry of OUTPUT_NOT_MAPPED at the end of the enumeration
	 */
	public void addOutput()
	{
		// Appends at the end, so the new output gets the highest index.
		addOutput(outputMapping.size());
	}

	/** Inserts an OUTPUT_NOT_MAPPED entry at the given position.
	 * @param position the elements new output position
	 */
	public void addOutput(int position)
	{
		modified = true;
		Integer notMappedInt = new Integer(WFVariableOutputsEvent.OUTPUT_NOT_MAPPED);
		// Later entries shift up by one; a position beyond the size throws
		// ArrayIndexOutOfBoundsException.
		outputMapping.insertElementAt(notMappedInt, position);
	}

	/** replace the OUTPUT_NOT_MAPPED at position with index to mapped element 
	 *  */
	public void changeOutput(int position, int newValue)
	{
		// Set even when the position is out of range and nothing is changed.
		modified = true;
		if(position < outputMapping.size())
		{
			// Positions past the end are ignored silently rather than throwing.
			outputMapping.setElementAt(new Integer(newValue),position);	
		}
	}

	/** Deletes mapping element at position.
	 * @return false if there was no element at position
	 * */
	public boolean removeOutput(int position)
	{
		boolean retVal = true;
		// Set before the removal is tried, so a failed removal still counts as a modification.
		modified = true;
		try 
		{
			outputMapping.removeElementAt(position);	
		}	
		catch(ArrayIndexOutOfBoundsException excpt)
		{
			retVal = false;
		}
		return retVal;
			
	}

	public Enumeration getMapping()
	{

		// Enumerating a copy lets the helper keep editing without disturbing an enumeration
		// already handed to an event.
		Vector mappingClone = (Vector)outputMapping.clone();
		return mappingClone.elements();
	}

	public boolean isModified()
	{
		return modified;
	}
}
