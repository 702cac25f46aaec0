/*
 * Repository exception raised when no object exists under a name. Each constructor passes its
 * message, with an optional NamingException or Throwable cause, straight to RepositoryException.
 */
package com.cisco.wfframework.repository;

import javax.naming.NamingException;

/**
 * Indicates that we failed to find an object by this name
 */
public class NoSuchObjectException extends RepositoryException {

	public NoSuchObjectException(
            final String pMessage) {
        super(pMessage);
    }
    
    public NoSuchObjectException(
        		final String pMessage,
			final NamingException namingException) {
		super(pMessage, namingException);
	}
    
    public NoSuchObjectException(
            final String pMessage,
            final Throwable pCause) {
        super(pMessage, pCause);
    }
    
}
