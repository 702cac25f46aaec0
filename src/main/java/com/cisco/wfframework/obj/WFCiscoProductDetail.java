package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Defines standard version string format related to a Cisco product name and version.
 * The version string must be in the following format:
 * 
 * major.minor(revision[.build]) followed by anything, which is ignored
 * Example "1.2(3.4)"
 * 
 * Version string (major.minor) should be something like 1.2
 * The part in parentheses is a revision string, something like 3.4
 * 
 */

public class WFCiscoProductDetail implements Serializable
{
	private static final long serialVersionUID = 39084556383537839L;
	private static final long CURRENT_VERSION = 1L;
	/**
	 * These defaults are parsed by the constructor; deserialized values replace them and are
	 * parsed again in readObject.
	 */
	private String productName = "Cisco Unity Express";
    private String versionDescription = "2.3(1)";
    private int majorVersion, minorVersion, revisionNumber, buildNumber; 
    private boolean isDefault = true;
    /**
     * Holds the stream version read last; not serialized.
     */
    private transient long version;
   
    public WFCiscoProductDetail() {
    	// Marks an instance built from the defaults; readObject clears it.
    	isDefault = true;
    	initialize();
    }


    /**
     * Returns the id that identifies the version of this class's serial format.
     * 
     * @return A long number identifying the current class version.
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }
    
    /**
     * Returns version string 
     * @return the String that represents the version
     */
    public String getVersion() {
    	return versionDescription;
    }
    
    /**
     * Returns product name that this version pertains to
     * @return product name
     */
    public String getProductName() {
    	return productName;
    }
    
	/**
	 * @return Returns the buildNumber.
	 */
	public int getBuildNumber() {
		return buildNumber;
	}
	/**
	 * @return Returns the majorVersion.
	 */
	public int getMajorVersion() {
		return majorVersion;
	}
	/**
	 * @return Returns the minorVersion.
	 */
	public int getMinorVersion() {
		return minorVersion;
	}
	/**
	 * @return Returns the revisionNumber.
	 */
	public int getRevisionNumber() {
		return revisionNumber;
	}
    
	/**
	 * @return Returns the isDefault.
	 */
	public boolean isDefault() {
		return isDefault;
	}
	private void initialize() 
	{
		int openParan, closeParan, point;
		// Null or empty text is rejected before parsing, with its own message.
		if(versionDescription == null || versionDescription.length() == 0) {
            throw new IllegalArgumentException("Version cannot be null or empty");
		}
		
		try{
			// Only the first '(' and the first ')' are used; a ')' before '(' makes substring
			// throw, which is reported as a format error.
			openParan = versionDescription.indexOf('(');
			closeParan = versionDescription.indexOf(')');
			if(openParan < 0  || closeParan < 0)
				throw new IllegalArgumentException("ImproperVersion format:"+versionDescription);
            
            String first = versionDescription.substring(0,openParan).trim();
            String second = versionDescription.substring(openParan+1, closeParan).trim();
            /* There may be trailing trash, just ignore it */
            versionDescription.substring(closeParan+1, versionDescription.length()).trim();
            
            // Example "2.3(1)": first is "2", second is "3", revision "1" and build 0. The text
            // before '(' must contain a '.'.
            majorVersion = new Integer(first.substring(0, first.indexOf('.')));
            minorVersion = new Integer(first.substring(first.indexOf('.')+1, first.length()));
            point = second.indexOf('.');
            // Without a '.', the whole revision text is the revision and the build is 0; with one,
            // "3.4" gives revision 3 and build 4.
            if(point < 0){
            	revisionNumber = new Integer(second);
            	buildNumber = 0;
            }else{
            	revisionNumber = new Integer(second.substring(0, second.indexOf('.')));
            	buildNumber = new Integer(second.substring(second.indexOf('.')+1, second.length()));
            }

        }catch(Exception e) {
            // Number format and index errors all become one IllegalArgumentException holding the
            // cause's text.
            throw new IllegalArgumentException("Error in getting versions:"+e);
        }

	}
    /**
     * Standard Java stream serialization support method. Delegates to
     * readObjectCurrentVersion.
     * 
     * @param in The ObjectInputStream from which this stream is being read.
     * @exception IOException Generic IOException to be reported to client.
     * @see #readObjectCurrentVersion
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    	try
    	{
    		// Only version 1 is accepted; any other version throws IOException.
    		long objectVersion = in.readLong();
    		version = objectVersion;
    		if (objectVersion == getVersionID())
    			readObjectCurrentVersion(in);
    		else
    			readObjectIncompatibleVersion(objectVersion, in);
    	}
    	catch (Throwable e)
    	{
    		throw e;
    	}
        // Parsing runs again on the values read, so a bad stored version string fails
        // deserialization.
        initialize();
        isDefault = false;
         System.out.println("CiscoProductDetail: readObject, product:"+productName+" version:"+versionDescription);
    }

    /**
     * Called to complete the deserialization. Called by the object stream
     * dematerialization mechanism.
     * 
     * @param stream The stream from which this object is being restored.
     * @exception IOException Generic IOException to be reported to client in case
     *			of problem dematerializing this object.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
    	throws IOException, ClassNotFoundException
    {
    	productName = (String)stream.readObject();
    	versionDescription = (String)stream.readObject();
    }

    /**
     * Throws an IOException to indicate that the version streamed in is not
     * compatible with the version of the current object.
     * 
     * @param version The version ID read from the stream being used in the read.
     * @param stream The stream from which data is being read.
     * @exception IOException Generic IOException for all cases.
     */
    private void readObjectIncompatibleVersion(long version, ObjectInputStream stream)
    	throws IOException, ClassNotFoundException
    {
        throw new IOException("Incompatible CiscoProductDetail version "+version);
    }

    /**
     * Standard Java stream serialization support method. Delegates to
     * writeObjectCurrentVersion.
     * 
     * @param out The ObjectOutputStream to which this object is being written.
     * @exception IOException Generic IOException to be reported to client.
     * @see #writeObjectCurrentVersion
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
    	try
    	{
    		out.writeLong(getVersionID());
    		writeObjectCurrentVersion(out);
    	}
    	catch (Throwable e)
    	{
    		throw e;
    	}
    }

    /**
     * Called to finish the serialization process. Called by the ObjectOutputStream
     * serialization mechanism.
     * 
     * @param stream The stream to which this object is being stored.
     * @exception IOException Generic IOException to be reported to client in case
     *			of problem materializing this object.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        System.out.println("CiscoProductDetail: writeObject, product:"+productName+" version:"+versionDescription);
    	// Only the name and the version string are written; the numeric parts are parsed again on
    	// read.
    	stream.writeObject(productName);
    	stream.writeObject(versionDescription);
    }
    /**
     * This is to help in the debug statements
     */
    public String toString()
    {
    	return (new String("productName:"+productName+" versionDescription:"+versionDescription+
    		    " major:"+ majorVersion+ " minor:"+ minorVersion+" revisionNumber:"+revisionNumber+
    		    " buildNumber:"+buildNumber));
    }
}
