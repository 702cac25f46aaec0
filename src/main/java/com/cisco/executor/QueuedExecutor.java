package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.log.Log;

/**
 * QueuedExecutor.
 *
 * QueueExecutor Executor implementation.
 */
public abstract class QueuedExecutor extends Executor
{   
    /**
     * Stays null until a create() method assigns it. getQueue on an instance not built through
     * create() returns null.
     */
    private Channel                 queue       = null;

    // Lazily initialized class reference.
    static Class                    queuedExecutorClass;

    protected QueuedExecutor(ExecutorManager manager, String  facility, String subfacility)
    {
        super(manager, facility,  subfacility);
    }

    protected Channel getQueue()
    {
        return queue;
    }

    /**
     * Public static factory used to create a queue thread executor
     * with a default bounded queue and with the application's default
     * priority.
     * 
     *@param log 
     *@return QueuedExecutor
     *@exception NullPointerException
     */
    public static QueuedExecutor create(Log log)
    {
        if(log == null)
            throw new NullPointerException("log object can not be null");

        // Unlike the priority overloads, this one goes through the Channel overload, which
        // supplies DEFAULT_PRIORITY.
        return create(log.getFacility(), log.getSubFacility(), new BoundedLinkedQueue());
    }

    /**
     * Public static factory used to create a queue thread executor.
     * with a default bounded queue and with the priority specified by
     * the application.
     * 
     *@param log 
     *@param priority 
     *@return QueuedExecutor
     *@exception NullPointerException
     */
    public static QueuedExecutor create(Log log, int priority)
    {
        if(log == null)
            throw new NullPointerException("log object can not be null");

        return create(log.getFacility(), log.getSubFacility(), priority, new BoundedLinkedQueue());
    }

    /**
     * Public static factory used to create a queue thread executor.
     * with the given queue and with the application's default priority.
     * 
     *@param log 
     *@param queue 
     *@return QueuedExecutor
     *@exception NullPointerException
     */
    public static QueuedExecutor create(Log log, Channel queue)
    {
        if(log == null)
            throw new NullPointerException("log object can not be null");

        return create(log.getFacility(), log.getSubFacility(), queue);
    }

    /**
     * Public static factory used to create a queue thread executor.
     * with the priority specified by the application.
     * 
     *@param log 
     *@param priority 
     *@param queue 
     *@return QueuedExecutor
     *@exception NullPointerException
     */
    public static QueuedExecutor create(Log log, int priority, Channel queue)
    {
        if(log == null)
            throw new NullPointerException("log object can not be null");

        return create(log.getFacility(), log.getSubFacility(), priority, queue);
    }

    /**
     * Public static factory used to create a queue thread executor.
     * with a default bounded queue and with application's default priority.
     * 
     *@param facility
     *@param subfacility
     *@return QueuedExecutor
     */
    public static QueuedExecutor create(String facility, String subfacility)
    {
        return create(facility, subfacility, Executor.DEFAULT_PRIORITY, new BoundedLinkedQueue());
    }

    /**
     * Public static factory used to create a queue thread executor.
     * with the priority specified by the application.
     * 
     *@param facility
     *@param subfacility
     *@param priority
     *@return QueuedExecutor
     */
    public static QueuedExecutor create(String facility, String subfacility, int priority)
    {
        return create(facility, subfacility, priority, new BoundedLinkedQueue());
    }

    /**
     * Public static factory used to create a queue thread executor.
     * with the given queue and with application's default priority.
     * 
     *@param facility
     *@param subfacility
     *@param queue
     *@return QueuedExecutor
     */
    public static QueuedExecutor create(String facility, String subfacility, Channel queue)
    {
        return create(facility, subfacility, Executor.DEFAULT_PRIORITY, queue);
    }

    /**
     * Public static factory used to create a queue thread executor.
     * with the priority specified by the application.
     * 
     *@param facility
     *@param subfacility
     *@param priority
     *@param queue
     *@return QueuedExecutor
     */
    public static QueuedExecutor create(String facility, String subfacility, int priority, Channel queue)
    {
        // Instantiate the queue executor
        QueuedExecutor obj = (QueuedExecutor) Executor.create(
            (queuedExecutorClass == null) ? (queuedExecutorClass = classForName("com.cisco.executor.QueuedExecutor")) : queuedExecutorClass,
            facility, subfacility);

        // The queue is checked only after the manager has built the executor. A null queue
        // therefore throws but still leaves the manager's create call done.
        if(queue == null)
            throw new NullPointerException ("invalid null queue");

        // Save the priority and queue in the object
        obj.priority = priority;
        // Priority is not range-checked here, unlike ParallelExecutor.create.
        obj.queue = queue;
        
        return obj;
    }

    /**
     * Same lookup as ParallelExecutor.classForName: a missing class becomes a
     * NoClassDefFoundError.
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
