/*
 * Holds five summary strings (title, subject, author, manager and company) behind plain getters
 * and setters, and gives them their own serialized form. writeObject writes a long version tag and
 * then the five strings. readObject reads the tag first and reads the strings back only when the
 * tag equals CURRENT_VERSION (1). A stream with any other tag is passed to
 * readObjectIncompatibleVersion.
 */
package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class WFSummaryInfo implements Serializable 
{
	private static final long serialVersionUID = 1079622669469403707L;

	public WFSummaryInfo() { super(); }

	public String getTitle()   	{ return Title;   	}
   	public String getSubject() 	{ return Subject; 	}
   	public String getAuthor()  	{ return Author;  	}
   	public String getManager() 	{ return Manager; 	}
   	public String getCompany() 	{ return Company; 	}

   	public void setTitle(String Title)     	{ this.Title = Title;     	}
   	public void setSubject(String Subject) 	{ this.Subject = Subject; 	}
   	public void setAuthor(String Author)   	{ this.Author = Author;   	}
   	public void setManager(String Manager) 	{ this.Manager = Manager; 	}
   	public void setCompany(String Company) 	{ this.Company = Company; 	}

   	/**
   	 * These empty-string defaults apply only to objects built by the constructor. Deserialization
   	 * does not run field initializers, so it sets these fields only from the stream.
   	 */
   	private String Title    = "";
   	private String Subject  = "";
   	private String Author   = "";
   	private String Manager  = "";
   	private String Company  = "";        

   	private static final long CURRENT_VERSION = 1;
    
	/**
	 * No defaultReadObject call is made, so the stream holds only what writeObject writes: one
	 * long and then five objects.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
	{
		long objectVersion = in.readLong();

		if(objectVersion == getVersionID()) 
		{
			readObjectCurrentVersion(in);
      	}
      	else 
      	{
        	readObjectIncompatibleVersion(objectVersion, in);
      	}
   	}

   	private void writeObject(ObjectOutputStream out) throws IOException 
   	{
     	// The tag must come before the fields, because readObject uses it to decide how to read
     	// the rest.
     	out.writeLong(getVersionID());
     	writeObjectCurrentVersion(out);
   	}

   	private long getVersionID() { return CURRENT_VERSION; }

   	/**
   	 * The read order must match writeObjectCurrentVersion exactly (Title, Subject, Author,
   	 * Manager, Company). Swapping one pair on either side puts each of those values into the other
   	 * field.
   	 */
   	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException 
   	{
   		Title    = (String)stream.readObject();
   		Subject  = (String)stream.readObject();
   		Author   = (String)stream.readObject();
   		Manager  = (String)stream.readObject();
   		Company  = (String)stream.readObject();
   	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException 
	{
		stream.writeObject(Title);
	  	stream.writeObject(Subject);
	  	stream.writeObject(Author);
	  	stream.writeObject(Manager);
	  	stream.writeObject(Company);
	}

	// No-op: other stream versions are not read.
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
  	}
}
