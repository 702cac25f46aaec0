package com.cisco.wf.admin;

/**
 * Unchecked wrapper whose message is the wrapped exception's text; the exception itself is kept in
 * originalException.
 */
public class AspException extends RuntimeException
{
    Exception originalException;
    
    public AspException(Exception e)
    {
        super(e.toString());
        originalException=e;
    }
}
