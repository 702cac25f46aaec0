package com.cisco.wf.subsystems.ged125;

import com.cisco.wfapi.WFRuntimeException;

/**
 * GED125 runtime exception with an optional cause code.
 */
public class GED125RuntimeException
    extends WFRuntimeException
{
    /**
     * -1 means no cause code was supplied.
     */
    private int cause = -1;

    public GED125RuntimeException()
    {
    }

    public GED125RuntimeException(int cause)
    {
        this.cause = cause;
    }

    public GED125RuntimeException(String s)
    {
        super(s);
    }

    public GED125RuntimeException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public GED125RuntimeException(String s, Throwable ex, int cause)
    {
        super(s, ex);
        this.cause = cause;
    }

    /**
     * Return the cause code, -1 if none was given.
     */
    public int getCause_2()
    {
        return cause;
    }
}
