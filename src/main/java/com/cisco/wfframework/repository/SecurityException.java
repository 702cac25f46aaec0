/*
 * Repository exception for denied access. Each constructor hands its message, and an optional
 * NamingException or Throwable cause, directly to RepositoryException.
 */
package com.cisco.wfframework.repository;

import javax.naming.NamingException;

/**
 * Indicates that access to repository denied
 */
public class SecurityException extends RepositoryException {

	public SecurityException(
            final String pMessage) {
        super(pMessage);
    }
    
    public SecurityException(
        		final String pMessage,
			final NamingException namingException) {
		super(pMessage, namingException);
	}
    
    public SecurityException(
            final String pMessage,
            final Throwable pCause) {
        super(pMessage, pCause);
    }

}
