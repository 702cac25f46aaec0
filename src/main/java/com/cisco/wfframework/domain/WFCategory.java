package com.cisco.wfframework.domain;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Named node in a tree of step template categories.
 */
public class WFCategory implements Serializable {
  /*
   * Includes changes to enable extensible serialization for future versions.
   */

  private static final long serialVersionUID = 4239233998136235310L;
  
  protected String name;
  
  protected WFCategory parent = null;
  
  protected Vector subCategories = new Vector();
  
  /**
   * Extensible serialization variables.
   * Allow for future compatibility upgrades.
   */
   
   private static final long CURRENT_VERSION = 1L; 
  
  public WFCategory(String name) {
    this.name = name;
  }
  
  /**
   * A category holds at most one parent; adding it here detaches it from any previous parent.
   */
  public void addSubCategory(WFCategory subCategory) {
    subCategories.addElement(subCategory);
    subCategory.setParent(this);
  }
  
  public void removeSubCategory(WFCategory category) {
    if (subCategories.removeElement(category) && category.parent == this) {
      category.parent = null;
    }
  }
  
  /**
   * Private, so only addSubCategory can reparent a category and keep both sides of the link
   * consistent.
   */
  private void setParent(WFCategory parent) {
    if (this.parent != null) {
      this.parent.removeSubCategory(this);
    }
    this.parent = parent;
  }
  
  public WFCategory getParent() {
    return parent;
  }
  
  public String getName() {
    return name;
  }
  
  /**
   * Deserializes in a version-compatible manner.
   */
  private void readObject(ObjectInputStream in)
  throws java.io.IOException
  , java.lang.ClassNotFoundException
  {
    // The version long comes first in the stream and selects how the rest is read.
    long objectVersion = in.readLong();
    if( objectVersion == getVersionID() )
    {
      readObjectCurrentVersion(in);
    }
    else
    {
      // For any other version no fields are read, so name stays null and subCategories is null.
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
    // Fields must be read in exactly the order writeObjectCurrentVersion writes them: name,
    // parent, then subCategories.
    name = (String) stream.readObject();
    parent = (WFCategory) stream.readObject();
    subCategories = (Vector) stream.readObject();
  }
  
  /**
   * Serializes an object which uses the current local version of this class.
   */  
  private void writeObjectCurrentVersion(ObjectOutputStream stream)
  throws java.io.IOException
  {
    stream.writeObject(name);
    // The parent is written too, so serializing any node writes its whole connected tree.
    stream.writeObject(parent);
    stream.writeObject(subCategories);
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
