/*
 * Takes a one-time snapshot of a CCNDirUser. Its name, extension, email, first name and last name
 * are copied from the cn, telephoneNumber, mail, givenName and sn attributes when it is
 * constructed, so later directory changes do not show. Manager, address, spoken name and optional
 * properties always return null.
 */
package com.cisco.wf.libraries.directory.ccn.objectclass;

import com.cisco.doc.Document;
import com.cisco.user.UserStub;
import com.cisco.wfapi.WFException;

import java.net.InetAddress;
import java.util.Map;

/**
 * Implements a user whose data is read from a CCNDirUser.
 * @see UserStub
 * @see CCNDirUser
 */
class UserStubImpl implements UserStub {
		
	private String name;
	private String ext;
	private String email;
	private String firstName;
	private String lastName;
	
	/**
	 * All five reads happen here, so a WFException from any of them aborts construction.
	 */
	public UserStubImpl(CCNDirUser dir) throws WFException {
		name = dir.getUserCN();
		ext = dir.getTelephoneNumber();
		email = dir.getEmailAddress();
		firstName = dir.getGivenName();
		lastName = dir.getSurname();
	}
	
	public String getName() {
		return name;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public String getExtension() {
		return ext;
	}
	
	public String getEmail() {
		return email;
	}
	
	public String getManager() {
		return null;
	}
	
	public InetAddress getInetAddress() {
		return null;
	}
	
	public Document getSpokenName() {
		return null;
	}

	public Object getOptionalProperty(String property) {
		return null;
	}
	
	public Map getOptionalProperties() {
		return null;
	}

}
