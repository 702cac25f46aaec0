/*
 * Repository exception for a repository that cannot be reached. Each constructor forwards its
 * message, plus an optional NamingException or Throwable cause, to RepositoryException unchanged.
 */
package com.cisco.wfframework.repository;

import javax.naming.NamingException;

/**
 * Thrown when repository is not available
 */
public class ProviderUnavailableException extends RepositoryException {

	public ProviderUnavailableException(
			final String pMessage) {
		super(pMessage);
	}
	
    public ProviderUnavailableException(
            final String pMessage, final NamingException namingException) {
        super(pMessage, namingException);
    }

    public ProviderUnavailableException(
            final String pMessage,
            final Throwable pCause) {
        super(pMessage, pCause);
    }

}
