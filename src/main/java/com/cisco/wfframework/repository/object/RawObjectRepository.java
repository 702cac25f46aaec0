/*
 * Declares byte-level save and load of named objects that skip Java serialization;
 * LDAPObjectRepository implements it, and saveObjectFile there passes the file's bytes on to
 * saveObjectBytes.
 */
package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.RepositoryException;

/**
 * Provides some extensions for raw byte operations
 */
public interface RawObjectRepository {

  /**
   * objName names both the stored entry and the file inside the objPath directory.
   */
  public void saveObjectFile(String objName, String objPath, Class clazz)
      throws RepositoryException;

  public byte[] loadObjectBytes(String objName)
      throws RepositoryException;

  public void saveObjectBytes(String objName, byte[] objBytes, Class clazz)
      throws RepositoryException;
}
