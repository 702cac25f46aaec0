package com.cisco.executor;

/**
 * Executor manager.
 *
 */
public abstract class ExecutorManager
{
    /**
     * Default constructor.
     */
    public ExecutorManager()
    {
    }

    /**
     * Certificate executor manager.
     * 
     *@param man the ExecutorManager object
     *@exception Throws SecurityException if manager object already defined
     */
    protected static final void setManager(ExecutorManager man) throws SecurityException
    {
        // Goes through Executor's package-private setter, so subclasses in any package can
        // register but cannot register twice.
        Executor.setManager(man);
    }

    // Executor factory interface used by the Executor class

    /**
     * Create the executor.
     * 
     *@param executorClass
     *@param facility
     *@param subfacility
     *@return "Executor"
     */
    protected abstract Executor createExecutor(Class executorClass, String facility, String subfacility);
}
