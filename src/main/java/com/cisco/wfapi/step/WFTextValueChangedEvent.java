package com.cisco.wfapi.step;

import java.util.EventObject;

/**
 * The Event for Text value change events
 */
public class WFTextValueChangedEvent
	extends EventObject
{
	/**
	 * Null when the event was built with the one-argument constructor, so listeners must reread
	 * the text from the source.
	 */
	public String newText = null;

	/**
	 * Create a WFTextValueChangedEvent
	 */
	public WFTextValueChangedEvent(Object src)
	{
		super (src);
	}

	/** 
		Creates a WFTextValueChangedEvent
		@param	src			The object that changed
		@param	newText		The new Text for that object
	*/
	public WFTextValueChangedEvent(Object src, String newText)
	{
		super(src);	
		this.newText = newText;
	}
}
