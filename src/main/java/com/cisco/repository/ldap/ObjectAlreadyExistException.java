package com.cisco.repository.ldap;

import com.cisco.repository.RepositoryException;

/**
 * An object was to be created under a name already taken in its context.
 */
public class ObjectAlreadyExistException extends RepositoryException {

    public ObjectAlreadyExistException(String message) {
        super(message);
    }

    /**
     * LDAPRepository passes the JNDI NameAlreadyBoundException as the cause.
     */
    public ObjectAlreadyExistException(String message, Throwable cause) {
        super(message, cause);
    }
}
