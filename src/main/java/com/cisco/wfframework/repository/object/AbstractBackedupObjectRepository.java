/*
 * Keeps a one-step history for stored objects by pairing an active repository with a backup
 * repository, both set by subclasses. Each backed-up save first copies the current active version
 * into the backup and then writes the new one, so the backup holds only the version replaced most
 * recently. Loads and listings read only the active repository, and restore copies backup to
 * active. The byte and file methods cast both repositories to RawObjectRepository, so those need
 * to implement it.
 */
package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.utils.trace._Trace_;

/** 
 * This class provides a backup objrepos implementation for persistence carrying
 * every saveObjectXXX with current version of file being saved and maintained
 * a backup copy which can be restored later.
 */

public abstract class AbstractBackedupObjectRepository
implements BackedupObjectRepository
{
    protected ObjectRepository	activeRepos;
    protected ObjectRepository	backupRepos;

    public
    AbstractBackedupObjectRepository()
    {
    }//end AbstractBackedupObjectRepository

    public void
    setFilter(String type)
    {
	activeRepos.setFilter(type);
	backupRepos.setFilter(type);
    }//end setFilter

    public Object 
    loadObject(String objName)
    throws RepositoryException
    {
	Object	retVal;

	if (_Trace_.isEnabled())
	    _Trace_.println("ENTER: loadObject("+objName+")");
	retVal = this.activeRepos.loadObject(objName);
	if (_Trace_.isEnabled())
	    _Trace_.println(" EXIT: loadObject("+objName+")");
	return retVal;
    }//end loadObject

    public byte[]
    loadObjectBytes(String objName)
            throws RepositoryException
            {
        byte[]	retVal;

        if (_Trace_.isEnabled())
            _Trace_.println("ENTER: loadObjectBytes("+objName+")");
        RawObjectRepository actRepo =
            (RawObjectRepository) this.activeRepos;
        retVal = actRepo.loadObjectBytes(objName);
        if (_Trace_.isEnabled())
            _Trace_.println(" EXIT: loadObjectBytes("+objName+")");
        return retVal;
            }//end loadObjectBytes

    public void
    saveObject(String objName,Object obj)
    throws RepositoryException
    {
	if (_Trace_.isEnabled())
	    _Trace_.println("ENTER: saveObject(" +objName+ ")");
	try {
	    // A NoSuchObjectException means the object is new, so there is nothing to back up and the
	    // save goes ahead. Any other failure while backing up propagates, and the new version is
	    // not written.
	    Object previousVersion = this.activeRepos.loadObject(objName);
	    this.backupRepos.saveObject(objName,previousVersion);
	}
	catch (NoSuchObjectException excpt) {
	}
	this.activeRepos.saveObject(objName,obj);
	if (_Trace_.isEnabled())
	    _Trace_.println(" EXIT: saveObject(" +objName+ ")");
    }//end saveObject

    public void
    saveObjectFile(String objName, String objPath, Class objClass)
            throws RepositoryException
            {
        if (_Trace_.isEnabled())
            _Trace_.println("ENTER: saveObjectFile(" +objName+ ")");
        RawObjectRepository actRepo =
            (RawObjectRepository) this.activeRepos;
        RawObjectRepository backRepo =
            (RawObjectRepository) this.backupRepos;

        try {
            // The previous bytes are copied into the backup under the caller's class. A missing
            // object skips the backup, while other errors stop the save before the active copy
            // changes.
            byte[] previousVersion = // read previousVersion
                actRepo.loadObjectBytes(objName);
            backRepo.saveObjectBytes(objName, previousVersion, objClass);
        }
        catch (NoSuchObjectException excpt) {
            ;
        }

        // Prints the name and path to standard output on every call, whether or not tracing is on.
        System.out.println ("*** objName: " + objName + " objPath: " + objPath);
        // Now save the object
        actRepo.saveObjectFile(objName, objPath, objClass);

        if (_Trace_.isEnabled())
            _Trace_.println(" EXIT: saveObjectFile(" +objName+ ")");
            }//end saveObjectFile

    public void
    saveObjectFileActRepos(String objName, String objPath, Class objClass)
            throws RepositoryException
            {
        if (_Trace_.isEnabled())
            _Trace_.println("ENTER: saveObjectFile(" +objName+ ")");
        RawObjectRepository actRepo =
            (RawObjectRepository) this.activeRepos;
        // Unlike saveObjectFile, this writes only the active repository, so the backup keeps what
        // it held before and a later restore returns that older version.
        System.out.println ("*** objName: " + objName + " objPath: " + objPath);
        // Now save the object
        actRepo.saveObjectFile(objName, objPath, objClass);

        if (_Trace_.isEnabled())
            _Trace_.println(" EXIT: saveObjectFile(" +objName+ ")");
            }//end saveObjectFileActRepos

    public void
    saveObjectBytes(String objName, byte[] objBytes, Class objClass)
            throws RepositoryException
            {
        if (_Trace_.isEnabled())
            _Trace_.println("ENTER: saveObjectBytes(" +objName+ ")");
        RawObjectRepository actRepo =
            (RawObjectRepository) this.activeRepos;
        RawObjectRepository backRepo =
            (RawObjectRepository) this.backupRepos;

        try {
            byte[] previousVersion = // read previousVersion
                actRepo.loadObjectBytes(objName);
            backRepo.saveObjectBytes(objName, previousVersion, objClass);
        }
        catch (NoSuchObjectException excpt) {
            ;
        }
        // Now save the object bytes
        actRepo.saveObjectBytes(objName, objBytes, objClass);
        if (_Trace_.isEnabled())
            _Trace_.println(" EXIT: saveObjectBytes(" +objName+ ")");
            }//end saveObjectBytes

    public void
    deleteObject(String objName)
    throws RepositoryException
    {
	if (_Trace_.isEnabled())
	    _Trace_.println("ENTER: deleteObject(" +objName+ ")");
	// The active copy is deleted first, so if that fails the backup is left in place; a missing
	// backup copy is ignored.
	this.activeRepos.deleteObject(objName);
	try { backupRepos.deleteObject(objName); } catch (NoSuchObjectException excpt) {;}
	if (_Trace_.isEnabled())
	    _Trace_.println(" EXIT: deleteObject(" +objName+ ")");
    }//end deleteObject

    public void
    restoreObject(String objName)
    throws RepositoryException
    {
	if (_Trace_.isEnabled())
	    _Trace_.println("ENTER: restoreObject(" +objName+ ")");
	// Restoring does not back up the current active version, so afterwards active and backup hold
	// the same object; with no backup the call does nothing and raises no error.
	try {
	    Object restoreVersion =
		this.backupRepos.loadObject(objName);
	    this.activeRepos.saveObject(objName, restoreVersion);
	}
	catch (NoSuchObjectException excpt) {
	}
	if (_Trace_.isEnabled())
	    _Trace_.println(" EXIT: restoreObject(" +objName+ ")");
    }//end restoreObject

    public void
    restoreObjectBytes(String objName, Class objClass)
            throws RepositoryException
            {
        if (_Trace_.isEnabled())
            _Trace_.println("ENTER: restoreObjectBytes(" +objName+ ")");
        RawObjectRepository actRepo =
            (RawObjectRepository) this.activeRepos;
        RawObjectRepository backRepo =
            (RawObjectRepository) this.backupRepos;

        try {
            // Works like restoreObject but on raw bytes, passing objClass on to the active
            // repository's saveObjectBytes.
            byte[] restoreVersion  =  // read restoreVersion
                backRepo.loadObjectBytes(objName);
            actRepo.saveObjectBytes(objName, restoreVersion, objClass);
        }
        catch (NoSuchObjectException excpt) {
        }
        if (_Trace_.isEnabled())
            _Trace_.println(" EXIT: restoreObjectBytes(" +objName+ ")");
            }//end restoreObjectBytes

    public ObjectRepositoryEntry[]
    listObjects()
    throws RepositoryException
    {
	ObjectRepositoryEntry[]	retVal;

	if (_Trace_.isEnabled())
	    _Trace_.println("ENTER: listObjects()");
	// Objects present only in the backup are not listed.
	retVal = this.activeRepos.listObjects();
	if (_Trace_.isEnabled())
	    _Trace_.println(" EXIT: listObjects()");
	return retVal;
    }//end listObjects
}//end AbstractBackedupObjectRepository
