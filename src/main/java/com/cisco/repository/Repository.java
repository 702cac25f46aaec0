package com.cisco.repository;

/**
 * A store of named configuration objects, organised in nested contexts. Every operation works
 * on the current context; traverseDown moves it.
 */
public interface Repository {

    /**
     * Moves the current context down through the given sub-contexts, in order.
     * @exception RepositoryException if one of them does not exist
     */
    public void traverseDown(String[] subContexts) throws RepositoryException;

    /**
     * True if the current context holds an object of that name. The answer changes after
     * traverseDown.
     */
    public boolean isObjectPresent(String name) throws RepositoryException;

    /**
     * @exception com.cisco.repository.ldap.NoSuchObjectException if there is no such object
     */
    public ConfigObject getObject(String name) throws RepositoryException;

    /**
     * @exception com.cisco.repository.ldap.ObjectAlreadyExistException if the name is taken
     */
    public void createObject(ConfigObject obj) throws RepositoryException;

    /**
     * Replaces the stored values of the attributes the object holds.
     * @exception com.cisco.repository.ldap.NoSuchObjectException if there is no such object
     */
    public void modifyObject(ConfigObject obj) throws RepositoryException;
}
