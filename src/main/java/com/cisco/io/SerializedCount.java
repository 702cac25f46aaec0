package com.cisco.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The stored value is one higher than the in-memory count, so each serialize/deserialize round
 * trip increments it.
 */
public class SerializedCount implements Serializable {
    /**
     * Fixed so streams written earlier stay readable while the class changes.
     */
    static final long serialVersionUID = -539128987332690741L;
    
    private static final long CURRENT_VERSION = 1; 

    /**
     * Gets the current version we are able to write.
     * 
     * @return version ID.
     */
    private static long getVersionID() {
        return CURRENT_VERSION;
    }
    
    private int count = 0;
    
    public final int getCount() {
        return count;
    }
    
    public String toString() {
        return String.valueOf(count);
    }

    /**
     * Reads the object.
     */
    private void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
        // A version long precedes the data; any other version is rejected with an IOException.
        long v = in.readLong();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(v, in);
        }    
    }
    
    /**
     * Writes the object.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
        count = in.readInt();
    }

    // each serialization stores the incremented count
    private void writeObjectCurrentVersion(ObjectOutputStream out) 
    throws IOException {
        // Only the written value is incremented; this object's count is unchanged. E.g. count 0 is
        // written as 1 and reads back as 1.
        out.writeInt(count+1);
    }

    /**
     * This is called when readObject read a stream with an incompatible version ID.
     * It simply throws an IOException.
     * 
     * @param version version ID of the object that was read. Will not match getVersionID().
     */
    private void readObjectIncompatibleVersion(long version, ObjectInputStream in)             
    throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }
}
