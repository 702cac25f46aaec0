/*
 * Signals executor failures as an ApplicationException; each constructor passes its message and
 * cause unchanged to that base class.
 */
package com.cisco.executor;

import com.cisco.app.ApplicationException;

public class ExecutorException extends ApplicationException
{
   public ExecutorException()
   {
      super();
   }

   /**
    *@param message
    */
   public ExecutorException(String message)
   {
      super(message);
   }

   /**
    *@param message
    *@param x
    */
   public ExecutorException(String message, Throwable x)
   {
      super(message, x);
   }
}
