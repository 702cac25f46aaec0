package com.cisco.executor.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.executor.Executor;
import com.cisco.executor.ExecutorManager;
import com.cisco.executor.ParallelExecutor;
import com.cisco.executor.QueuedExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.ConfigProperties;

import java.util.Hashtable;

/**
 * Executor manager implementation.
 * <p>
 * Creates the parallel and queued executors requested through
 * {@link ParallelExecutor#create} and {@link QueuedExecutor#create}, and
 * hires their workers from one {@link WorkerPool} per thread priority.
 */
public class ExecutorManagerImpl extends ExecutorManager implements Constants, Mnemonics, LogLevels
{
    private final Log log;

    /**
     * Worker pools keyed by thread priority (Integer), created on first use.
     */
    private final Hashtable pools = new Hashtable();

    /**
     * Creates the executor manager and installs it; only one executor manager
     * can be installed.
     *
     * @param config the subsystem configuration (no executor settings are read from it)
     * @exception SecurityException an executor manager is already installed
     */
    public ExecutorManagerImpl(ConfigProperties config) throws SecurityException
    {
        this.log = Log.getLog("EXECUTOR_MGR");
        // setManager() throws SecurityException if a manager is already installed.
        ExecutorManager.setManager(this);
        if (log.isEnabled(DEBUG))
            log.debug("Executor manager initialized");
    }

    /**
     * Returns the log of the executor manager.
     */
    Log getLog()
    {
        return log;
    }

    /**
     * Creates a parallel or a queued executor for the client.
     *
     * @param executorClass <code>ParallelExecutor</code> or <code>QueuedExecutor</code>
     * @param facility the client facility
     * @param subfacility the client sub-facility
     * @exception IllegalArgumentException the executor class is not supported
     */
    protected Executor createExecutor(Class executorClass, String facility, String subfacility)
    {
        try
        {
            // Classes are matched exactly: subclasses or other executor types fall through to the
            // unsupported case.
            if (ParallelExecutor.class.equals(executorClass))
                return new ParallelExecutorImpl(this, facility, subfacility);
            if (QueuedExecutor.class.equals(executorClass))
                return new QueuedExecutorImpl(this, facility, subfacility);
        }
        catch (RuntimeException e)
        {
            // Constructor failures are logged, then rethrown unchanged.
            log.log("EXECUTOR_NOT_CREATED", new Object[] { e });
            throw e;
        }
        // Also reached for a null executorClass, since equals(null) is false.
        IllegalArgumentException e = new IllegalArgumentException("unsupported executor: " + executorClass);
        log.log("EXECUTOR_UNSUPPOSRTED", new Object[] { e });
        throw e;
    }

    /**
     * Hires an idle worker of the given priority and names its thread after the label.
     *
     * @param priority the thread priority of the worker
     * @param label the name the worker thread carries while it works
     */
    WorkerPool.Worker getWorker(int priority, String label)
    {
        WorkerPool pool;
        // The pools lock covers only lookup and creation, so getIdle() runs without it. Concurrent
        // callers of one priority share a single pool.
        synchronized (pools)
        {
            // One pool is kept per distinct priority value; pools are never removed.
            Integer key = new Integer(priority);
            pool = (WorkerPool) pools.get(key);
            if (pool == null)
            {
                pool = new WorkerPool(priority, log, "WorkerPool" + priority);
                pools.put(key, pool);
            }
        }
        WorkerPool.Worker worker = pool.getIdle();
        // The worker thread is renamed with each hire, after it has been taken from the pool.
        worker.setName(label);
        return worker;
    }
}
