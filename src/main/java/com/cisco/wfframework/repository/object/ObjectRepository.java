package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.RepositoryException;

/**
 * Interface to create an object repository. The purpose of this interface is to create different
 * implementations of object repositories for data like completedWF, activationGroups and other
 * objects used in the WF Framework
 */
public interface ObjectRepository {
    /**
     * Set the key filter. It is used to store and index objects in the repository
     */
    void setFilter(String filter);

    /**
     * Load an object from its key.
     *
     * @return            the object associated or null if doesn't exist.
     * @exception  RepositoryException
     */
    Object loadObject(String key)
            throws RepositoryException;

    /**
     * Delete an object from its index.
     *
     * @exception  RepositoryException
     */
    void deleteObject(String index)
            throws RepositoryException;

    ObjectRepositoryEntry[] listObjects()
            throws RepositoryException;

    /**
     * Save an object to the repository
     *
     * @exception  RepositoryException
     */
    void saveObject(String key, Object obj)
            throws RepositoryException;

}
