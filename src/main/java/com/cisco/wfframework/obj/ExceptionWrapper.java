package com.cisco.wfframework.obj;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An Error which simply allows the detail throwable to be
 * stored as well as a message.
 * 
 */
public class ExceptionWrapper extends Error
{
    /**
     * The Throwable to be chained to this Exception.
     */
    private Throwable	detail = null;

    /**
     * Empty constructor.
     */
    public ExceptionWrapper() 
    {
        super();
    }

    /**
     * Construct an instance from a message string.
     * 
     * @param s A String containing the details of the exception condition.
     */
    public ExceptionWrapper(String s)
    {
        super(s);
    }
    
    /**
     * Construct an instance from a message string and a Throwable.
     * 
     * @param s A String containing the details of the exception condition.
     * @param t A Throwable containing details of the chained exception.
     */
    public ExceptionWrapper(String s, Throwable t)    
    {
        // The cause is kept in a private field rather than passed to the superclass, so getCause
        // does not see it; getMessage and printStackTrace are overridden to show it instead.
        super(s);
        detail = t;
    }

    /**
     * Get the details for this exception.
     * 
     * @return A String containing details of this exception.  If there
     *         is no chained exception, this will be the same as the
     *         message argument passed to the constructor.  If there is a chained
     *         exception, a separator line is appended with details of the
     *         chained exception included.
     */
    public String getMessage()
    {
        // With no nested throwable the plain message is returned unchanged, which may be null.
        if (detail == null)
            return super.getMessage();
        else
        {
            // Example: message "load failed" with a nested IOException gives "load failed; nested
            // exception is:" then a newline, a tab and the nested toString.
            StringBuffer sb = new StringBuffer();
            sb.append(super.getMessage());
            sb.append("; nested exception is: \n\t");
            sb.append(detail.toString());
            return sb.toString();
        }
    }
    
    /**
     * Print the stack trace.
     */
    public void printStackTrace()
    {
        printStackTrace(System.err);
    }
    
    /**
     * Print the stack trace to the specified PrintStream.
     * 
     * @param ps The PrintStream to use.
     */
    public void printStackTrace(PrintStream ps)
    {
        // Locking the stream keeps this trace and the nested trace together when other threads
        // print to the same stream.
        synchronized (ps)
        {
            super.printStackTrace(ps);
            if (detail != null)
            {
                ps.print("\n\tnested stack trace is: \n\t");
                detail.printStackTrace(ps);
            }
        }
    }
    
    /**
     * Print the stack trace to the specified PrintWriter.
     * 
     * @param pw The PrintWriter to use.
     */
    public void printStackTrace(PrintWriter pw)
    {
        // Same locking as the PrintStream version, so both traces stay contiguous on the writer.
        synchronized (pw)
        {
            super.printStackTrace(pw);
            if (detail != null)
            {
                pw.print("\n\tnested stack trace is: \n\t");
                detail.printStackTrace(pw);
            }
        }
    }
}
