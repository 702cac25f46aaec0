/*
 * Keeps a pool of daemon worker threads that run submitted Runnables. getIdle hands out the most
 * recently idled worker, creating one when none is idle, and marks it READY. assignWork on that
 * worker stores the task, marks it BUSY and wakes its thread, which is blocked in getWork. After
 * the task returns, the worker puts itself back on the idle list. The two lists are guarded by the
 * pool's monitor, and each worker's task and state by its own _lock, so assignWork must follow
 * getIdle or it throws.
 */
package com.cisco.executor.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.lang.DeadlockError;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.List;

/**
    WorkerPool is the pool of workers. 

 */
class WorkerPool implements Constants, Mnemonics, LogLevels
{
    /**
     * Workers waiting to be hired, used as a stack: getIdle takes from the end and setIdle
     * appends.
     */
    private List _idleWorkers;
    /**
     * Every listed worker, hired or not; its size is what getPoolSize reports and what init grows
     * toward.
     */
    private List _totalWorkers;

    private int maxWorkers = Integer.MAX_VALUE;

    /**
     * Thread priority that each Worker constructor applies to its new thread.
     */
    private int priority = 5;

    Log log = null;

    /**
     * Static, so ids keep counting across all pools; Worker.toString joins the id with the label
     * to name the thread.
     */
    private static int workerIDGenerator = 0;

    private String label = null;

    public String toString(){return "WorkerPool:"+label;}

    WorkerPool (int priority, Log log, String label)
    {
        _idleWorkers  = null;
        _totalWorkers = null;
        this.priority = priority;
        this.log = log;
        _idleWorkers  = new ArrayList();
        _totalWorkers = new ArrayList();
        this.label = label;
        // The lists are still empty here, so this starts five worker threads up front.
        init(5);
        if(log.isEnabled(LogLevels.DEBUG))
            log.debug (this + " sucessfully constructed");
    }

    private int getID()
    {
        synchronized (this)
        {
            return workerIDGenerator++;
        }
    }

    /**
     * Grows the pool to size workers and never shrinks it: with 3 workers, init(5) adds 2 and
     * init(2) adds none.
     */
    protected void init (int size)
    {
        int currentSize = getPoolSize();
        if(size > currentSize)
        {
            if(log.isEnabled(LogLevels.DEBUG))
                log.debug (this + ":Initialized to " + size);
            for(int i=0; i<(size-currentSize); i++)
            {
                addWorker();
            }
        }
        return;
    }

    protected void setMaxSize (int size) {}

    protected int getMaxSize() { return 0; }

    protected void setMinSize (int size) {}

    protected int getMinSize() { return 0; }

    //return total size of worker pool
    //don't display the size in any loops.
    //as it obtains a synchronized lock on this pool. Even if its an get operation
    protected int getPoolSize() 
    { 
        synchronized (this)
        {
            return _totalWorkers.size(); 
        }
    }

    //return no of idle workers
    protected int getIdlePoolSize() 
    { 
        synchronized (this)
        {
            return _idleWorkers.size();
        }
    }

    /**
     * The Worker constructor already starts the thread, which blocks in getWork until work is
     * assigned; the worker is listed as idle and in the total at once.
     */
    private void addWorker()
    {
        Worker worker = new Worker(getID());
        synchronized (this)
        {
            _idleWorkers.add (worker);
            _totalWorkers.add (worker);
        }
        if(log.isEnabled(LogLevels.DEBUG))
        {
            log.debug (this + ": worker added ");
            printStats();
        }
        return;
    }

    /**
     * Called from a worker's own run loop as its thread ends; it removes from both lists because
     * the worker may or may not be idle at that point.
     */
    private void removeWorker (Worker worker)
    {
        synchronized (this)
        {
            _idleWorkers.remove(worker);
            _totalWorkers.remove(worker);
        }
        if(log.isEnabled(LogLevels.DEBUG))
        {
            log.debug (this + ": worker removed ");
            printStats();
        }
        return; 
    }

    // hiring a worker
    Worker getIdle()
    {
        Worker worker = null;
        synchronized (this)
        {
            // Taking the last entry reuses the most recently returned worker first.
            if(_idleWorkers.size() > 0)
            {
                worker = (Worker)_idleWorkers.remove(_idleWorkers.size()-1);
            }
            else 
            {
                // addWorker re-enters this monitor and appends the new worker to the idle list, so
                // the removal below always finds one.
                addWorker();
                worker = (Worker)_idleWorkers.remove(_idleWorkers.size()-1);
            }
        }
	// READY is set outside the pool lock; assignWork accepts only a READY worker, so callers must
	// pass the returned worker to assignWork to start a task.
	worker.setState(Worker.READY);
        if(log.isEnabled(LogLevels.XDEBUG)) 
            log.debug(LogLevels.XDEBUG, "Hiring :" + worker);
        return worker;
    }

    private void setIdle(Worker worker)
    {
        // The early return keeps a worker from being added to the idle list twice.
        if(worker.state == Worker.IDLE)
        {
            return;
        }
        worker.setState(Worker.IDLE);
        synchronized (this)
        {
            _idleWorkers.add(worker);
        }
        return;
    }

    private void printStats()
    {
        if(log.isEnabled(LogLevels.DEBUG))
        {
            synchronized(this)
            {
                log.debug(LogLevels.DEBUG, 
                    this + 
                    " Totalsize=" + 
                    _totalWorkers.size() + 
                    " Idlesize=" + 
                    _idleWorkers.size());
            }
        }
        return;
    }

    /**
     * Owns one thread that loops forever: wait for a task, run it, go idle; state moves IDLE to
     * READY in getIdle, READY to BUSY in assignWork, and BUSY back to IDLE in run.
     */
    class Worker implements java.lang.Runnable
    {
        public static final int IDLE =  0;
        public static final int READY =  1;
        public static final int BUSY =  2;

        private Thread thread = null;

        int state = Worker.IDLE;
        private int id = -1;

        public String toString()
        {
            return label + "-worker-"+id;
        }

        private Worker (int id)
        {
            this.id = id;
            state = Worker.IDLE;
        
	    //The thread warns when it is interrupted while the worker
	    //is not busy, then interrupts as usual.
            thread = new Thread (this)
            {
                // Holds _lock so the state check and the interrupt happen together; an interrupt
                // while no task is running is logged as a warning with a stack trace.
                public void interrupt()
                {
                    synchronized(_lock)
                    {
                        if(state != Worker.BUSY)
                        {
                            log.log ("WORKER_POOL_THREAD_INTERRUPTED_WHILE_NOT_BUSY", LogLevels.WARNING, new Object[] {"Possible lingering thread reference interrupt", new Throwable ("Worker interrupted while not BUSY")});
                        }
			super.interrupt();
                    }
                }
            };
            // Uses the pool's priority field; Worker.setPriority calls the Thread method only when
            // the value differs.
            this.setPriority(priority);
            this.setName(this.toString());
            // Daemon threads do not keep the JVM running after the other threads end.
            thread.setDaemon (true);
            // _lock and work are field initializers, which run before this constructor body, so
            // the new thread finds them set when it enters getWork.
            thread.start();
            if(log.isEnabled(LogLevels.DEBUG))
                log.debug ("Worker::Worker() created "+ this);
        }

        void setPriority (int priority)
        {
            if(thread.getPriority() != priority)
                thread.setPriority (priority);
        }

        void setName (String name)
        {
            if(name != null)
                thread.setName (name);
        }

        /**
         * Monitor for state and work: getWork waits on it and assignWork notifies it.
         */
        Object _lock = new Object();

        Runnable work = null;

        private void setState (int state)
        {
	    synchronized (_lock)
	    {
	       this.state = state;
	    }
        }

        public void assignWork (Runnable w)
        {
	    synchronized (_lock)
	    {
		// IDLE means the worker was not obtained through getIdle; BUSY means a task is already
		// running.
		if(state == IDLE)
		    throw new SecurityException (" You didn't pay for the worker :), first get an IDLE worker from the Worker Pool");
		if(state == BUSY)
		    throw new SecurityException (" Work can't be assigned while worker is busy ");

		if(this.work != null) // just an internal check
		{
		    throw new IllegalStateException ("Work is already assigned: assigned work = " + work + " : new work = " + w);
		}
		this.work = w;
		setState (BUSY);
		// Wakes the worker's own thread, which is waiting in getWork.
		_lock.notify();
	    }
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG, this + ":Assinged work");
            return;
        }

        protected Runnable getWork() throws InterruptedException
        {
            Runnable temp;
            // Waits only when no task is stored, so a task assigned before the thread got here is
            // taken at once; clearing work lets the next assignWork pass its already-assigned
            // check.
            synchronized (_lock)
            {
		if(work == null)
                    _lock.wait();
                temp = work;
                work = null;
            }
            if(log.isEnabled(LogLevels.XDEBUG))
                log.debug(LogLevels.XDEBUG, this + ":Started work");
            return temp;
        }

        public void run()
        {
            boolean bDying = false;
            String dyingMsg = null;
            try
            {
                Runnable task = null;
                while (true)
                {
                    // The errors caught first end the thread. Any other Throwable from a task,
                    // including an InterruptedException from getWork, is logged, and the loop goes
                    // back to waiting.
                    try
                    {
                        task = null;
                        bDying = false;
                        task = getWork();
                        task.run();
                        if(log.isEnabled(LogLevels.XDEBUG))
                            log.debug(LogLevels.XDEBUG, this + ":Finished work ");
                    }
                    catch (ThreadDeath t)
                    {
                        bDying = true;
                        throw t;
                    }
                    catch (OutOfMemoryError t)
                    {
                        bDying = true;
                        throw t;
                    }
                    catch (StackOverflowError t)
                    {
                        bDying = true;
                        throw t;
                    }
                    catch (DeadlockError e)
                    {
                        bDying = true;
                        throw e;
                    }
                    catch (Throwable t)
                    {
                        // user task throws
                        //
			log.log("EXECUTOR_UNCAUGHT_EXCEPTION", new Object[] {
			    new StringBuffer("Uncaught exception while executing task - ").append(
				task).append(" from ").append(
					this.thread.getName()).toString(), 
				t});
                    }
                    finally
                    {
                        if(!bDying)
                        {
			    // Clear the interrupted status before going idle
		            if (Thread.currentThread().interrupted())
			    {
                                log.log("INTERRUPTED_SET", LogLevels.INFO, 
					new Object[] {this.thread.getName()});		
			    }
                            synchronized (_lock)
                            {
			        // Only a BUSY worker returns to the idle list; a READY or IDLE one got here
			        // without running an assigned task, so it stays where it is. setIdle takes the
			        // pool monitor while _lock is held.
			        if(state != Worker.READY && state != Worker.IDLE)
                                {
                                    // Resets the thread name to label-worker-id before the worker
                                    // is reused.
                                    setName (this.toString());
                                    setIdle (this);
                                }
                            }
                        }
                        else
                        {
                            // Kept for the dying log message written by the outer catches.
                            dyingMsg = " dying while executing " + task + " from " + this.thread.getName();
                        }
                    }
                } 
            }
            catch (ThreadDeath t)
            {
                // Only this catch leaves bDying false, so only a ThreadDeath makes the finally
                // below remove the worker from the pool lists; the other catches set it true and
                // skip removal.
                bDying = false;
                log.log("EXECUTOR_WORKER_DYING", LogLevels.ERROR, 
					new Object[] {new StringBuffer("Worker:").append(this).append(
						dyingMsg).toString(), t});
                throw t;
            }
            catch (OutOfMemoryError t)
            {
                bDying = true;
                throw t;
            }
            catch (StackOverflowError t)
            {
                bDying = true;
                throw t;
            }
            catch (DeadlockError e)
            {
                bDying = true;
                log.log("EXECUTOR_WORKER_DYING", LogLevels.ERROR, 
					new Object[] {new StringBuffer("Worker:").append(this).append(
						dyingMsg).toString(), e});
                throw e;
            }
            catch (Throwable t)
            {
                bDying = true;
                log.log("EXECUTOR_WORKER_DYING", LogLevels.ERROR, 
					new Object[] {new StringBuffer("Worker:").append(this).append(
						dyingMsg).toString(), t});
            }
            finally
            {
                if(!bDying)
                {
                    removeWorker (this);
                    if(log.isEnabled(LogLevels.DEBUG))
                        log.debug (this + ":Worker is dead");
                }
            }
        }
    }
}
