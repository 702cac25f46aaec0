package com.cisco.cuce.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Log of the IVR-JSP utilities: plain messages, with an optional exception, written at the
 * debug, info, warning or error level to the "com.cisco.cuce" logger.
 */
public class Log
{
    /**
     * One logger shared by all instances; its level and handlers come from the java.util.logging
     * configuration.
     */
    private static final Logger logger = Logger.getLogger("com.cisco.cuce");

    public Log()
    {
    }

    public void debug(String message)
    {
        // FINE is below the default INFO level, so debug messages are hidden unless the logger is
        // set lower.
        logger.log(Level.FINE, message);
    }

    public void info(String message)
    {
        logger.log(Level.INFO, message);
    }

    public void info(String message, Throwable t)
    {
        logger.log(Level.INFO, message, t);
    }

    public void warn(String message)
    {
        logger.log(Level.WARNING, message);
    }

    public void warn(String message, Throwable t)
    {
        logger.log(Level.WARNING, message, t);
    }

    public void error(String message)
    {
        logger.log(Level.SEVERE, message);
    }

    public void error(String message, Throwable t)
    {
        logger.log(Level.SEVERE, message, t);
    }
}
