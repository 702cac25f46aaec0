/*
 * Combines the object and raw object repository contracts with restoring an object from its backup
 * and with saving a file to the active store only, without a backup.
 */
package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.RepositoryException;

public
interface BackedupObjectRepository
	extends ObjectRepository, RawObjectRepository{
 
    public abstract void
    restoreObject(String objName)
        throws RepositoryException;

    public abstract void
    restoreObjectBytes(String objName, Class objClass)
        throws RepositoryException;

    public abstract void
    saveObjectFileActRepos(String objName, String objPath, Class objClass)
        throws RepositoryException;

}//end BackedupObjectRepository
