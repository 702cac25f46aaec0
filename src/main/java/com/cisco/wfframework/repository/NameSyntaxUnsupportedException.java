/*
 * Repository exception for a name whose syntax is not supported. Each constructor hands its
 * message, and an optional cause given as a Throwable or a NamingException, to
 * RepositoryException.
 */
package com.cisco.wfframework.repository;

import javax.naming.NamingException;

/**
 * Name syntax not supported
 */
public class NameSyntaxUnsupportedException extends RepositoryException {

    public NameSyntaxUnsupportedException(
            final String pMessage) {
        super(pMessage);
    }
    
    public NameSyntaxUnsupportedException(
            final String pMessage,
            final Throwable pThrowable) {
        super(pMessage, pThrowable);
    }
    
    public NameSyntaxUnsupportedException(
            final String pMessage,
			final NamingException namingException) {
		super(pMessage, namingException);
	}
    
}
