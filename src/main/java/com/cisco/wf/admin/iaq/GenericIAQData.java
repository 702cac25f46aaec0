package com.cisco.wf.admin.iaq;

import java.io.Serializable;

/**
 * The GenericData object contains descName and ID fields which are common
 * amongst objects in the IAQ mode, i.e. people, esds, resource groups...
 * 
 */
public abstract class GenericIAQData implements Serializable {
	/**
	 * -1 means the object has not been assigned an ID yet.
	 */
	protected int ID;

	protected String descName;

	public GenericIAQData() {
		ID = -1;
		// Starts as an empty string, not null, so callers can compare names without a null check.
		descName = "";
	}

	public GenericIAQData(int ID) {
		this.ID = ID;
		this.descName = "";
	}

	public GenericIAQData(int ID, String descName) {
		this.ID = ID;
		this.descName = descName;
	}

	public int getID() {
		return ID;
	}

	public String getDescName() {
		return descName;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setDescName(String descName) {
		this.descName = descName;
	}

}
