package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFLocation;
import com.cisco.wfframework.obj.WFStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base class for templates that create workflow steps; location is transient and is restored by
 * the owning library.
 */
public abstract class WFStepTemplate implements Serializable {
  /*
   * Includes changes to enable extensible serialization for future versions.
   */

  private static final long serialVersionUID = 5927566289770564359L;
  
  protected transient WFLocation location = null;
  
  /**
   * This is the only field serialized, written after a version long.
   */
  public WFCategory category = null;
  
  protected WFStepTemplate() {}
  
  protected WFStepTemplate(WFLocation location, WFCategory category) {
    this.location = location;
    this.category = category;
  }
  
  public WFLocation getLocation() {
    return location;
  }
  
  public abstract WFStep createStep() throws Exception;
  
  public abstract String getTypeName();
  
  public abstract WFImageInfo getSmallIcon();
  
  public abstract WFImageInfo getLargeIcon();
  
  /**
   * Extensible serialization variables.
   * Allow for future compatibility upgrades.
   */
  private static final long CURRENT_VERSION = 1L;
  
  /**
   * Deserializes in a version-compatible manner.
   */
  private void readObject(ObjectInputStream in)
  throws java.io.IOException
  , java.lang.ClassNotFoundException
  {
    long objectVersion = in.readLong();
    // Any other version reads nothing and leaves category null.
    if( objectVersion == getVersionID() )
    {
      readObjectCurrentVersion(in);
    }
    else
    {
      readObjectIncompatibleVersion(objectVersion,in);
    }
  }
  
  /**
   * Serializes in a version-compatible manner.
   */  
  private void writeObject(ObjectOutputStream out)
  throws java.io.IOException
  {
    out.writeLong( getVersionID() );
    writeObjectCurrentVersion(out);
  }
  
  /**
   * Returns the version ID of this class.
   */
  private long getVersionID()
  {
    return CURRENT_VERSION;
  }
  
  /**
   * Deserializes an object which uses the current local version of this class.
   */
  private void readObjectCurrentVersion(ObjectInputStream stream)
  throws java.io.IOException
  , java.lang.ClassNotFoundException
  {
    // The read order must match writeObjectCurrentVersion, which writes only the category.
    category = (WFCategory) stream.readObject();
  }
  
  /**
   * Serializes an object which uses the current local version of this class.
   */  
  private void writeObjectCurrentVersion(ObjectOutputStream stream)
  throws java.io.IOException
  {
    stream.writeObject(category);
  }

  /**
   * Deserializes an object which uses an incompatible version of this class.
   * Currently reads nothing.
   */
  private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
  throws java.io.IOException
  , java.lang.ClassNotFoundException
  {
  }
  
}
