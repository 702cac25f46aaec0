package com.cisco.executor;

import com.cisco.log.Log;

/**
 * ParallelExecutor.
 * 
 * 
 *Parallel task Executor service.
 *
 */
public abstract class ParallelExecutor extends Executor
{
    /**
     * Always at least 1 when set by create(), because zero and negative counts are rejected there.
     */
    private int                     maxConcurrentSessions;

    // Lazily initialized class reference.
    static Class                    parallelExecutorClass;

    // Default number of total session
    public static int               DEFAULT_SESSIONS = 50;

    /**
     * 
     */
    protected ParallelExecutor(ExecutorManager manager, String facility, String subfacility)
    {
        super(manager, facility, subfacility);
    }

    /**
     * Create a parallel executor.
     * 
     *@param log log object
     *@param maxSessionCount maximum concurrent session count
     *@return ParallelExecutor object
     */
    public static ParallelExecutor create(Log log, int maxSessionCount)
    {
        // Uses log's facility names. A null log here throws NullPointerException from the call
        // instead of the explicit check create(Log) makes.
        return create(log.getFacility(), log.getSubFacility(), maxSessionCount, Executor.DEFAULT_PRIORITY);
    }

    /**
     * Create a parallel executor.
     * 
     *@param log log object
     *@param maxSessionCount maximum concurrent session count
     *@param priority thread priority
     *@return ParallelExecutor object
     */
    public static ParallelExecutor create(Log log, int maxSessionCount, int priority)
    {
        return create(log.getFacility(), log.getSubFacility(), maxSessionCount, priority);
    }

    /**
     * Create a parallel executor.
     * 
     *@param facility facility name
     *@param subfacility sub-facility name
     *@param maxSessionCount maximum concurrent session count
     *@return ParallelExecutor object
     */
    public static ParallelExecutor create(String facility, String subfacility, int maxSessionCount)
    {
        // The literal 5 matches the initial DEFAULT_PRIORITY, but it does not follow later changes
        // to that public, non-final field.
        return create(facility, subfacility, maxSessionCount, 5);
    }

    /**
     * Create a parallel executor.
     * 
     *@param facility facility name
     *@param subfacility sub-facility name
     *@param maxSessionCount maximum concurrent session count
     *@param priority thread priority
     *@return ParallelExecutor object
     */
    public static ParallelExecutor create(String facility, String subfacility, int maxSessionCount, int priority)
    {
        // Limits are checked before the manager is asked, so an invalid request never creates an
        // executor.
        if(maxSessionCount <= 0)
            throw new IllegalArgumentException("maximum conncurrent session can not be 0 or negative: "
                + maxSessionCount);

        // Priority must lie within the Thread priority range, inclusive at both ends.
        if( (priority < Thread.MIN_PRIORITY) || (priority > Thread.MAX_PRIORITY)) 
            throw new IllegalArgumentException("Thread priority specified is out of range");


        // Create the parallel executor
        ParallelExecutor obj = (ParallelExecutor) Executor.create(
            (parallelExecutorClass == null) ? (parallelExecutorClass = classForName("com.cisco.executor.ParallelExecutor")) : parallelExecutorClass,
            facility, subfacility);

        // Set the maximum executor count.
        obj.maxConcurrentSessions = maxSessionCount;

        // Set the thread priority.
        obj.priority = priority;
        
        // maxConcurrentSessions and priority are assigned after the manager returns, so the
        // manager's createExecutor sees neither of them.
        return obj;
    }

    /**
     * Factory method using the default session count and priority.
     * 
     *@param log log object
     *@return ParallelExecutor object
     */
    public static ParallelExecutor create(Log log)
    {
        // Explicit check so a null log is reported with a clear message instead of failing inside
        // getFacility.
        if (log ==null) {
            throw new NullPointerException("log object can not be null");
        }
        
       return create(log.getFacility(), log.getSubFacility(), DEFAULT_SESSIONS, Executor.DEFAULT_PRIORITY);
    }

    /**
     * Factory method using the default session count and priority.
     * 
     *@param facility
     *@param subfacility
     *@return ParallelExecutor object
     */
    public static ParallelExecutor create(String facility, String subfacility)
    {
       return create(facility, subfacility, DEFAULT_SESSIONS, Executor.DEFAULT_PRIORITY);
    }
    
    /**
     * The three methods that follow choose what happens to a request once the session limit has
     * been reached.
     */
    public abstract void discardUponMaxSession();
    
    public abstract void waitUponMaxSession();
    
    public abstract void runUponMaxSession();
    
    public int getMaxSessions()
    {
        return maxConcurrentSessions;
    }

    /**
     * Converts the checked lookup failure into an Error, so the factory signatures need no throws
     * clause.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
