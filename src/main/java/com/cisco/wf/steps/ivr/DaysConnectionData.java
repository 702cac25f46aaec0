/*
 * Holds one output group: a label plus a Vector of Integer day values kept free of repeats by
 * addDay. Serialization writes a version int followed by the label and the vector, and reading
 * dispatches on that int so known versions load the same two fields.
 */
package com.cisco.wf.steps.ivr;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

	public class DaysConnectionData implements Serializable {
	
		private String label;
		
		// Vector<Integer>
		private Vector days = null;
		
		/**
		 * Initial capacity only; the vector grows as days are added.
		 */
		static final int INITIAL_DAYS_VECTOR_SIZE = 3;
	
		public DaysConnectionData(String aLabel) {
			this.label = aLabel;
			days = new Vector(INITIAL_DAYS_VECTOR_SIZE);
		}
		
		public void setLabel(String aLabel) {
			this.label = aLabel;			
		}
		
		public String getLabel() {
			return this.label;
		}
		
		// Add a day to the Vector. Do not add if it already exists.
		public void addDay(int aDay) {
			// indexOf compares by equals, so a day value already present is not added again.
			Integer dayInt = new Integer(aDay);
			if(days.indexOf(dayInt) == -1) 
				days.addElement(dayInt);
		}
	
		// get a day at the specified index
		public int getDay(int index) {
			return ((Integer)days.elementAt(index)).intValue();
		}
		
		
		// Remove the specified day from the Vector.
		public boolean removeDay(int aDay) {
			Integer dayInt = new Integer(aDay);		 
		    // Returns false when the day was not in the group.
		    return days.removeElement(dayInt);
		}
		
		// Get the total number of days in the Vector.
		public int numberOfDays() {
		    return days.size();
		}
		
	    // ----------------------------------------------------------------------------
	    // Serialization and versioning
	    // ----------------------------------------------------------------------------
	
	    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	        // The leading int picks the reader; the current version reads label then days.
	        int objectVersion = in.readInt();
	        if (objectVersion == getVersionID()){
	            readObjectCurrentVersion(in);
	        }else{
	            // A version other than the current one or 1 reads nothing, leaving label and days
	            // null.
	            readObjectIncompatibleVersion(objectVersion, in);
	        }
	    }
	
	    private void writeObject(ObjectOutputStream out) throws IOException {
	        // Write order must match readObject: version int, then label, then days.
	        out.writeInt(getVersionID());
	        writeObjectCurrentVersion(out);
	    }
	
	    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	        label = (String)stream.readObject();
	        days = (Vector)stream.readObject();
	    }
	
	    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
	        stream.writeObject(this.label);
	        stream.writeObject(this.days);
	    }
	
	    /**
	     * Version 1 has the same layout as the current version.
	     */
	    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
	        switch(versionID){
	            case 1:
	                readObjectCurrentVersion(stream);
	                break;
	            default:
	                break;
	        }
	    }
	
	    private final static int CURRENT_VERSION = 1;
	    private int getVersionID(){
	        return CURRENT_VERSION;
	    }
	
	}
