package com.cisco.wfapi.step;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;

/**
 * Event send if variable output steps change their number of outputs
 */
public class WFVariableOutputsEvent 
	extends EventObject
{
	/**
	 * The mapping is copied when the event is constructed, so every listener receives its own
	 * enumeration of it.
	 */
	ArrayList mapping = null;
	/**
	 * Marks a new output at a position, for example a mapping of 0, -1, 1 means a new output was
	 * inserted at index 1.
	 */
	public final static int OUTPUT_NOT_MAPPED = -1;

	/**
	 *  Constructs a WFVariableOutputsEvent with the given output mapping
	 *  @param source The step whose outputs changed
	 *  @param mapping The mapping of new output elements to old ones
	 */
	public WFVariableOutputsEvent(Object source, Enumeration mapping)
	{
		super(source);
	
		if (mapping != null)
			this.mapping = Collections.list(mapping);
	}
	
	/** 
	 * Retrieves the enumeration with the mapping of new output elements. The element at position i
	 * contains the old position of the output element mapping to it, or OUTPUT_NOT_MAPPED (-1) if the
	 * element at position i is new.
	 */
	public Enumeration getOutputsMapping()
	{
		return(mapping == null ? null : Collections.enumeration(mapping));
	}
}
