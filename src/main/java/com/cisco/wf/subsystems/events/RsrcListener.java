package com.cisco.wf.subsystems.events;

import com.cisco.event.EventListener;

/**
* The <code>RsrcListener</code> interface should be implemented
* by any component that wishes to receive notification of events on
* a <code>rmcm.Resource</code> object.
*/

public interface RsrcListener extends EventListener
{
	/**
	* Called when a resource is added.
	*/
	void rsrcAdded (RsrcEvent event);

	/**
	* Called when a resource is modified.
	*/
	void rsrcModified (RsrcEvent event);

	/**
	* Called when a resource is deleted.
	*/
	void rsrcDeleted (RsrcEvent event);

	/**
	* Called when a resource's state is changed.
	*/
	void rsrcStateChanged (RsrcEvent event);
}
