/*
 * Stand-in for the Windows UI framework's unchecked exception
 * (com.ms.wfc.core.WFCException), which runs nowhere here.
 */
package com.ms.wfc.core;

public class WFCException extends RuntimeException
{
    public WFCException(String message)
    {
        super(message);
    }

    /** Throws the exception on, wrapped when it is a checked one. */
    public static void rethrowException(Exception e)
    {
        if (e instanceof RuntimeException)
            throw (RuntimeException)e;
        WFCException w = new WFCException(e.toString());
        w.initCause(e);
        throw w;
    }
}
