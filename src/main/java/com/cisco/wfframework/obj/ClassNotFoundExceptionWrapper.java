package com.cisco.wfframework.obj;

/**
 * Package-private Error subclass; it adds no state and only forwards each constructor to
 * ExceptionWrapper, so the nested-exception message and stack trace printing come from there.
 */
class ClassNotFoundExceptionWrapper extends ExceptionWrapper
{
    /**
     * Empty constructor.
     */
    public ClassNotFoundExceptionWrapper() 
    {
        super();
    }

    /**
     * Construct an instance from a message string.
     * 
     * @param s A String containing the details of the exception condition.
     */
    public ClassNotFoundExceptionWrapper(String s)
    {
        super(s);
    }
    
    /**
     * Construct an instance from a message string and a Throwable.
     * 
     * @param s A String containing the details of the exception condition.
     * @param t A Throwable containing details of the chained exception.
     */
    public ClassNotFoundExceptionWrapper(String s, Throwable t)    
    {
    	super(s, t);
    }
}
