/*
 * Splits a raw directory URL into a list of LDAP URL bases plus a relative URL, and tracks the
 * base in use through the shared RepositoryLDAPPointer singleton. Parsing resizes the pointer's
 * state array to the number of bases, so each new instance marks every directory as working again.
 * getURLBase() then returns the base at the pointer's current index.
 */
package com.cisco.wfframework.repository.configuration.ldap;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This sub-class is used to provide multiple directory URLs
 * parsed from a single raw URL.
 */

public class RepositoryLDAPConfiguration extends com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration{

	private static char END_URLLIST = (char) 62;
	private static char BEGIN_URLLIST = (char) 60;
	public static final String ENV_REPOS_FLAG = "env.appadmin.repos";
	private String actualDelimiter = null;
	
  private String[] repoLDAPURLList;
  String relativeURL = null;

  public RepositoryLDAPConfiguration(String rawURL){
  	//Get the value of the system property if set.
		String envString = System.getProperty(ENV_REPOS_FLAG);
		// A non-blank value of the system property replaces the raw URL given to the constructor.
		if (envString != null && envString.trim().length() > 0)
			rawURL = envString;
			
  	parseRawURL(rawURL);
  }
  
  private void parseRawURL(final String rawURL){
  	
  	// A list enclosed between BEGIN_URLLIST and END_URLLIST is split on DELIMITERS, and the text
  	// after the closing marker becomes the relative URL.
  	if (rawURL.trim().startsWith(BEGIN_URLLIST+"")) {
  		//URL list enclosed in <...>, followed by the relative URL
			int closePos = rawURL.lastIndexOf(END_URLLIST);
			final String list = rawURL.substring(1,closePos);
			relativeURL = rawURL.substring(closePos+1);

			// actualDelimiter records only the first of ";", " " or "," found after position 0 and
			// stays null otherwise; the tokenizing below uses DELIMITERS regardless.
			if (list.indexOf(";") > 0)
				actualDelimiter = ";";
			else if (list.indexOf(" ") > 0)
				actualDelimiter = " ";
			else if (list.indexOf(",") > 0)
				actualDelimiter = ",";
		
			//Parse out the string if a <...> exist.
			Vector v = new Vector();
			final StringTokenizer st = new StringTokenizer(list,DELIMITERS);
			while( st.hasMoreTokens() )
				v.addElement( st.nextToken() );
			repoLDAPURLList = new String[v.size()];
			for (int i = 0; i< v.size(); i++)
				repoLDAPURLList[i] = (String) v.elementAt(i);
			RepositoryLDAPPointer.getInstance().setDirectoryIndexArray(v.size());
  	} else {
  		int closePos = rawURL.indexOf("/ou=");
			final String list = rawURL.substring(0,closePos);
			relativeURL = rawURL.substring(closePos);
			repoLDAPURLList = new String[1];
			repoLDAPURLList[0] = list;
			RepositoryLDAPPointer.getInstance().setDirectoryIndexArray(repoLDAPURLList.length);
  	}
  }
  
  	/**
  	 * Joins the LDAPURL and CCNAPPSBASE attributes, adding a slash between them when LDAPURL lacks
  	 * a trailing one.
  	 */
  	public String getLDAPConfigurationURL() {
		return validateURLBase(getAttr("LDAPURL").value) + 
		getAttr("CCNAPPSBASE").value;
	}

	public String getRelativeURL(){
		return relativeURL;
	}

	/**
	 * A negative pointer is left to the array's own bounds check.
	 */
	public String getURLBase(final int pointer){
		if (pointer >= repoLDAPURLList.length)
			throw new ArrayIndexOutOfBoundsException("Expected URL "+pointer+" exceeds the maximum number" );
		return repoLDAPURLList[pointer];
	}
	
	
	public void moveCurrentURLPointer(final int current){
		if (current >= repoLDAPURLList.length)
			throw new ArrayIndexOutOfBoundsException("Expected URL "+current+" exceeds the maximum number" );
		RepositoryLDAPPointer.getInstance().setCurrentIndex(current);
	}
	
	public void setDirectoryState(final int index, final boolean state){
		RepositoryLDAPPointer.getInstance().setDirectoryState(index, state);
	}
	
	public int getFirstWorkingDirectory(){
		return RepositoryLDAPPointer.getInstance().getFirstWorkingDirectory();
	}
	
	public String getURLBase(){
		return repoLDAPURLList[RepositoryLDAPPointer.getInstance().getCurrentIndex()];
	}
		
	public int getNumURLS(){
		return repoLDAPURLList.length;
	}
	
	/**
	 * Returns the internal array itself, so changes to it change this configuration.
	 */
	public String[] getAllURLs(){
		return repoLDAPURLList;
	}
	
	public int getCurrentURLIndex(){
		return RepositoryLDAPPointer.getInstance().getCurrentIndex();
	}
		 
	// Validates the URL to ensure a trailing slash.
	private String validateURLBase(final String urlBase){
	
		String retVal = null;
	
		if (!urlBase.endsWith("/")){
			retVal = urlBase+"/";
		}else{
			retVal = urlBase;
		}
		
		return retVal;
	}

	public String getActualDelimiter() {
		return actualDelimiter;
	}
	
}
