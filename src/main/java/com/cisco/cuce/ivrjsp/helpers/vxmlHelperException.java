package com.cisco.cuce.ivrjsp.helpers;

/**
 * Thrown by the IVR-JSP helper objects (body, attachment, document) for an argument or file
 * they cannot use.
 */
public class vxmlHelperException extends Exception
{
    public vxmlHelperException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, reachable through getCause.
     */
    public vxmlHelperException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
