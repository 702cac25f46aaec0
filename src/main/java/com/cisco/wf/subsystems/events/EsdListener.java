package com.cisco.wf.subsystems.events;

import com.cisco.event.EventListener;

/** This is the interface for listeners wishing to receive
    event notifications from ESD objects in response to
    change events, such as an ESD being added, modified
    or deleted. */

public interface EsdListener extends EventListener
{
	/**
    	Called when an ESD is added.
    */
    void esdAdded(EsdEvent event);
    
	/**
    	Called when an ESD is modified.
    */
	void esdModified(EsdEvent event);

	/**
    	Called when an ESD is deleted.
    */
	void esdDeleted(EsdEvent event);
}
