package com.cisco.wf.subsystems.ctiserver;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;

import java.util.Date;

/**
 * This is a modified QueuedExecutor which  
 * defines a method called destroy for memory recovery when cti
 * server dies out, and tracks the peak depth of its command queue.
 **/

public class WFQueuedExecutor1 extends QueuedExecutor {   
    /*The largest queue depth seen so far */
    private int maxDepth  =  0;
    /**
     * Stays null until execute first sees a non-empty queue.
     */
    private Date maxDate = null;
    /**
     * The wait in milliseconds between queue checks in drain, so a drain can overrun its msecs
     * budget by up to this much.
     */
    protected long PEEK_WAIT_TIME = 1000;

    /**
     * Constructor for WFQueuedExecutor
     * Creates a WFQueuedExecutor with a LinkedQueue1 command queue.
    **/

    public WFQueuedExecutor1(){ 
	super(new LinkedQueue1());
    }

    /**
     * Constructor for WFQueuedExecutor
     * creates a WFQueuedExecutor that uses the given
     * channel as its command queue.
    **/
    public WFQueuedExecutor1(Channel ch) {
	super(ch); 
    }

    /**
     * Drains the command queue by restarting the executor and waiting
     * PEEK_WAIT_TIME between checks. Returns once the queue is empty
     * or msecs milliseconds have passed.
    */
    protected synchronized void drain(long msecs) 
	throws InterruptedException {
	long start = System.currentTimeMillis();
	long waitTime = msecs;

	// A zero or negative budget returns without checking the queue.
	if (waitTime <= 0) 
	    return;

	while (true) {
	    Object r = super.queue_.peek();
	    if(r == null) 
		break;
	    // Restarting makes sure a worker thread is running to consume the queued commands while
	    // this method waits.
	    restart();
	    Thread.sleep(PEEK_WAIT_TIME);

	    // The remaining time is measured from the start of the call rather than reduced per loop.
	    // For example, with msecs 3000 and 3100 ms elapsed, waitTime is -100 and the loop ends.
	    waitTime = msecs - (System.currentTimeMillis()-start);
	    if(waitTime <= 0)
		break;
	}
    }


    /**
     * This method stops the execution thread and tries to clear
     * possible holds on the memory:
     * we take out all the commands in the queue before clearing the thread.
    **/
    public synchronized void destroy() throws InterruptedException {
	for(;;) {
	    // The loop ends only when take returns null. Whether take blocks on an empty queue depends
	    // on LinkedQueue1.
	    LinkedNode1 n = (LinkedNode1)((LinkedQueue1)super.queue_).take();
	    if(n == null)
		break;
	}

	// The thread is cleared only after the queue has been emptied, so no leftover command restarts
	// work afterwards.
	super.clearThread();

    }

    
    /**
     * This method tries to drain the execution queue
     * for msecs milliseconds.
    **/
    public synchronized void destroy(long msecs) 
	throws InterruptedException {
	// This overload only drains the queue; it does not clear the thread.
	drain(msecs);
    }


    /**
     * Returns the size of the  Queue for the queued executor
    **/
    public int getSize() {
	return ((LinkedQueue1)super.queue_).size();
    }


    /**
     * Returns the current size of the Queue for the queued executor
    **/
    public int getCapacity() {
	// Returns the current size, the same as getSize, not a capacity limit.
	return ((LinkedQueue1)super.queue_).size();
    }

    /**
     * Returns maximum depth to which queue has reached
     *
     */
    public int getMaxSize() 
    {
    	return this.maxDepth;
    }
    /**
     * Returns the time at which the maximum depth was reached
     */
    
    public Date getMaxDate()
    {
    	return this.maxDate;
    }

    /**
     * Records the peak queue depth, then hands the task to the executor.
     * @param command the task to execute
    **/
    
    public void execute(Runnable command) throws  InterruptedException {
    	// The depth is sampled before the new command is queued, so the recorded peak excludes the
    	// command being added. This check is not synchronized, so concurrent callers can race on
    	// maxDepth and maxDate.
    	int curSize = ((LinkedQueue1)super.queue_).size();
    	if (curSize > this.maxDepth) {
    		this.maxDepth = curSize;
    		this.maxDate = new Date();
    	}
    	super.execute(command);
    }

}
