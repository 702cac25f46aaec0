package com.cisco.repository.ldap;

import com.cisco.repository.RepositoryException;

/**
 * The named object or context is not in the directory.
 */
public class NoSuchObjectException extends RepositoryException {

    public NoSuchObjectException(String message) {
        super(message);
    }

    /**
     * LDAPRepository passes the JNDI NameNotFoundException as the cause.
     */
    public NoSuchObjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
