/*
 * Adds versioned custom serialization to ExpCallVarObject. This class writes a version int after
 * the default superclass data, and on reading it dispatches on that number. Its own versioned data
 * is currently empty, so the stream gains only the int 1.
 */
package com.cisco.wf.subsystems.ged125;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Script Level variables definition.
 * This class holds Script Level variables name and description.
 */

public class ExpCallVarArrayObject extends ExpCallVarObject
{
   /**
    * Must stay fixed so that streams written earlier still deserialize into this class.
    */
   static final long serialVersionUID = -7630521735327185593L;
   private static final int CURRENT_VERSION = 1;

   public ExpCallVarArrayObject (java.lang.String parVariableName, String parVarDesc)
   {
      super (parVariableName, parVarDesc);
   }

   private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
   {
      int objectVersion = in.readInt ();

      // A matching version reads the current layout; any other number goes to the compatibility
      // path.
      if( objectVersion == getVersionID() )
      {
         readObjectCurrentVersion (in);
      }
      else
      {
         readObjectIncompatibleVersion (objectVersion, in);
      }
   }

   private void writeObject (ObjectOutputStream out) throws IOException
   {
      out.writeInt( getVersionID() );
      writeObjectCurrentVersion (out);
   }

   private void readObjectCurrentVersion(ObjectInputStream stream )
      throws IOException, ClassNotFoundException
   {
   }

   private void writeObjectCurrentVersion (ObjectOutputStream stream )
      throws IOException
   {
   }

   private void readObjectIncompatibleVersion (
      int versionID, 
      ObjectInputStream stream )
      throws IOException, ClassNotFoundException
   {
      // Only version 1 reads anything; any other version reads nothing further and the object is
      // accepted as it is.
      switch (versionID)
      {
      case CURRENT_VERSION:
         readObjectCurrentVersion (stream);
         break;
      }
   }

   private int getVersionID ()
   {
      return CURRENT_VERSION;
   }
}
