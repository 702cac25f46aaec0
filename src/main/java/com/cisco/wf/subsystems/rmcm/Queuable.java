package com.cisco.wf.subsystems.rmcm;

import java.util.Vector;

/**
 * A contact that can be queued to one or more ESDs; getIaqState reports one of the four states
 * below.
 */
public interface Queuable {
	
	/** Symbolic constant to indicate that the contact is not active in the queue.
     	That is, contact has been dequeued / was never queued.  */
	static public final int NOT_IN_QUEUE = 1;
	
	/** Symbolic constant to indicate state when the contact is queued and has not
	  been found a resource yet. */
	static public final int QUEUED_WAITING = 2;
	
	/** Symbolic constant to indicate state when contact is queued and has been allocated
		a resource. */
	static public final int QUEUED_ALLOCATED = 3;

	/** Symbolic constant to indicate the state when the contact has been connected to an
		agent. */
	static public final int QUEUED_CONNECTED = 4;


	/** Queues the contact.
	 @param esdId the ESD to queue to */	
	public void enqueue(int esdId);	
	
	/** Dequeues the contact. */
	public void dequeue(int attemptID);
	
	/** Dequeues the contact from all ESDs. */	
	public void dequeueAll(int attemptID);
	
	/** Adds an ESD to this queuable.
		@param newEsdId the ESD id */		
	public void addESD(int newEsdId);	
	
	
	/** Returns the ESDs of this queuable. */	
	public Vector getESDs();
	
	/** status of queuable in distribution queue. 
	 @return one of {@link #NOT_IN_QUEUE}, {@link #QUEUED_WAITING},
		{@link #QUEUED_ALLOCATED}, {@link #QUEUED_CONNECTED} */	
	public int getIaqState();
	
	/** Returns the selected ESD. */
	public ESD getSelectedEsd();
}
