package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFLocation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * this is the base class for any step template libraries. it holds the step
 * templates found at one location; after deserialization each template gets
 * the library's location.
 */
public abstract class WFStepTemplateLibrary implements Serializable {
  /*
   * Includes changes to enable extensible serialization for future versions.
   */

  private static final long serialVersionUID = -2298021442877147902L;
  
  /**
   * Holds the location shared by all templates, which each template receives after the library is
   * read.
   */
  protected WFLocation location = null;
  
  protected Vector stepTemplates = new Vector();
  
  protected WFStepTemplateLibrary() {}
  
  protected WFStepTemplateLibrary(WFLocation location) {
    this.location = location;
  }
  
  public WFLocation getLocation() {
    return location;
  }
  
  public Vector getStepTemplates() {
    return stepTemplates;
  }
  
  /**
   * Pushes the library's location into every template, because the templates' own location field
   * is transient.
   */
  private void initialize() {
    Enumeration e = stepTemplates.elements();
    WFStepTemplate stepTempl;
    
    while (e.hasMoreElements()) {
      stepTempl = (WFStepTemplate) e.nextElement();
      
      stepTempl.location = location;
    }
  }
  
  /**
   * Templates added here keep their own location; initialize only runs after deserialization.
   */
  public void addStepTemplate(WFStepTemplate templ) {
    stepTemplates.addElement(templ);
  }
  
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
    // For an unknown version nothing is read, so location and stepTemplates are both null.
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
   * Deserializes an object with the current local version of this class.
   */
  private void readObjectCurrentVersion(ObjectInputStream stream)
  throws java.io.IOException
  , java.lang.ClassNotFoundException
  {
    // Fields are read in the order they are written: the location first, then the templates
    // vector.
    location = (WFLocation) stream.readObject();
    stepTemplates = (Vector) stream.readObject();
    
    // This must run after both fields are read so that each template gets the restored location.
    this.initialize();
  }
  
  /**
   * Serializes an object which uses the current local version of this class.
   */  
  private void writeObjectCurrentVersion(ObjectOutputStream stream)
  throws java.io.IOException
  {
    stream.writeObject(location);
    stream.writeObject(stepTemplates);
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
