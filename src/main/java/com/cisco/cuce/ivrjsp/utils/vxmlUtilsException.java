package com.cisco.cuce.ivrjsp.utils;

/**
 * Thrown by the IVR-JSP utilities (business hours, holidays, database and e-mail access) when
 * the configuration or the remote subsystem they use fails them.
 */
public class vxmlUtilsException extends Exception
{
    public vxmlUtilsException(String message)
    {
        super(message);
    }

    /**
     * Keeps the remote or configuration failure as the cause, reachable through getCause.
     */
    public vxmlUtilsException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
