package com.cisco.executor;

/**
 * Base of all executors. Instances come only from the one ExecutorManager registered through
 * setManager, and create() checks the facility and sub-facility names before asking that manager
 * to build one.
 */
public abstract class Executor
{
 /**
  * Set once by setManager and never cleared, so the first manager to register owns executor
  * creation for the life of the class.
  */
 private static ExecutorManager   manager;

    // Executor priority
    public static int               DEFAULT_PRIORITY = 5;

    /**
     * Package-private so the factory methods in this package can set it after construction. It
     * stays 0 until a factory assigns it.
     */
    int                             priority;

    private String                  subfacility      = null;
    private String                  facility         = null;

    /**
     * Executor command request.
     * Executor requests can be sorted.
     */
    public interface Request extends Runnable, Comparable
    {
        /**
         * Receive the mnemonic representing the command.
         * 
         *@return the mnemonic 
         */
        public String getMnemonic();

        /**
         * Receive the command.
         * 
         *@return the command
         */
        public Runnable getCommand();
    }

    /**
     * Blocks construction without a manager and names. Subclasses have to chain to the
     * three-argument constructor.
     */
    Executor()
    {
        throw new IllegalStateException("invalid constructor called");
    }

    //////////////////////////////////////////////////////////////
    //
    // SUBCLASS INTERFACE

    Executor(ExecutorManager manager, String facility, String subfacility)
    {
        // Only the registered manager may construct executors. If no manager is registered,
        // getManager throws IllegalStateException before this comparison happens.
        if(manager != getManager())
            throw new SecurityException("invalid manager access: "
                + manager);

        this.facility = facility;
        this.subfacility = subfacility;
    }

    /**
     * Fails fast rather than returning null, so callers never have to handle an uninitialized
     * manager.
     */
    static final ExecutorManager getManager()
    {
        if(manager == null)
            throw new IllegalStateException("executor manager is not initialized");
        
        return manager;
    }

    /**
     * Executor manager certification. This method can only be called once.
     * 
     *@param mgr mananger object.
     *@exception SecurityException if mananger object already defined.
     */
    static final void setManager(ExecutorManager mgr) throws SecurityException
    {
        // A second registration is refused, even with the same object, so the first manager cannot
        // be replaced.
        if(manager != null)
            throw new SecurityException(
                "executor manager is already defined");

        manager = mgr;
    }

    /**
     * Create the executor.
     * 
     *@param executorClass the executor class to create
     *@param facility      the facility name
     *@param subfacility   the sub-facility name
     *@return a newly created Executor instance
     */
    static Executor create(Class executorClass, String facility, String subfacility)
    {        
        // The null check must come before trim(). Otherwise a null name would surface as a bare
        // NullPointerException from trim.
        if(facility == null || subfacility == null)
            throw new NullPointerException("facility or sub-facility can not be null");

        // The manager receives the trimmed names. For example, " fax " reaches createExecutor as
        // "fax".
        String fclt = facility.trim();
        String subfclt = subfacility.trim();        
   
        // A name made only of blanks trims to length 0 and is rejected the same way as an empty
        // one.
        if(fclt.length() == 0 || subfclt.length() == 0)
            throw new IllegalArgumentException("facility or sub-facility name can not be empty");

        return getManager().createExecutor(executorClass, fclt, subfclt);
    }

    /**
     * Receive the sub-facility string.
     * 
     *@return the sub-facility string
     */    
    public String getClientSubfacility()
    {
        return subfacility;
    }

    /**
     * Receive the facility string.
     * 
     *@return the facility string
     */    
    public String getClientFacility()
    {
        return facility;
    }

    /**
     * Receive the executor priority.
     * 
     *@return the executor priority
     */    
    public int getPriority()
    {
        return priority;
    }

    /**
     * Execute the command.
     * 
     *@param mnemonic the command mnemonic
     *@param command the command
     *@exception InterruptedException
     */
    public abstract void execute(String mnemonic, Runnable command) throws InterruptedException;

    /**
     * Attempt to execute the command within the given timeout.
     * 
     *@param mnemonic the command mnemonic
     *@param command the command
     *@param timeout the timeout
     *@exception InterruptedException 
     */
    public abstract boolean attempt(String mnemonic, Runnable command, long timeout) throws InterruptedException;

}
