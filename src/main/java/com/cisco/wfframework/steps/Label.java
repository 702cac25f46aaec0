package com.cisco.wfframework.steps;

/**
 * interface for Step that have a modifiable label
 */
public	interface	Label	
{
	public	String	getLabel();
	public	void		setLabel( String label );
}
