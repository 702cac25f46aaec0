package com.cisco.schedule;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

// Schedule class
public class Schedule implements Serializable{  
	/**
	 * Fixed so that classes with edited fields still accept older streams; the version long
	 * written by writeObject tells formats apart.
	 */
	static final long serialVersionUID = -2983734019066649185L;

	private static long getVersionID(){
        return CURRENT_VERSION;
    }

    /**
     * Increase this whenever the field layout written by writeObjectCurrentVersion changes, and
     * add the old value to readObjectIncompatibleVersion.
     */
    private static final long CURRENT_VERSION = 2L;    
    
    private String name;



    public Schedule(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    // Use default implementation of equals
       
    public String toString(){
        return name;
    }

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long version = in.readLong();
        // The version long must be read first, since writeObject writes it before any field.
        if (version == getVersionID()) {
			// current version, support all the fields.
			readObjectCurrentVersion(in);
		} else {
			// other version, handled separately
			readObjectIncompatibleVersion(version, in);
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {		
		// writes the version id into the serialized objects
	    out.writeLong(getVersionID());
		// Must mirror readObjectCurrentVersion field by field, in the same order.
		writeObjectCurrentVersion(out);
	}
    
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		
		// read all the fields in the same order as writeObjectCurrentVersion
		this.name = (String) in.readObject();
}
	
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
				
		out.writeObject(name);
}
	
	private void readObjectIncompatibleVersion(long version, ObjectInputStream in)
	throws IOException, ClassNotFoundException {
				
		// Versions 1 and 2 share one layout; any other value fails the whole read.
		if ( version == 1 ) {
			// version 1 stores the name the same way
			this.name = (String) in.readObject();
		} else {
			// cannot unserialize this object
			throw new IOException("unsupported version format: "+version);
		}
	}
	
	
}
