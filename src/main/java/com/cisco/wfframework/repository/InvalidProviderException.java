package com.cisco.wfframework.repository;

import javax.naming.NamingException;

/**
 * Exception to be raised when an Invalid Java naming Provider is specified to the get Initial Context call
 *
 */
public class InvalidProviderException extends RepositoryException
{

   /**
    * Creates a new instance of InvalidProviderException
    */
   public InvalidProviderException(String msg)
   {
      super(msg);
   }

   /**
    * Creates a new instance of InvalidProviderException
    */
   public InvalidProviderException(String msg, Throwable cause)
   {
      super(msg, cause);
   }

   /**
    * Creates a new instance of InvalidProviderException
    */
   public InvalidProviderException(String msg, NamingException cause)
   {
      // Chosen by overload resolution for NamingException causes; it passes the cause on exactly
      // as the Throwable constructor does, so both keep the same cause chain.
      super(msg, cause);
   }
}
