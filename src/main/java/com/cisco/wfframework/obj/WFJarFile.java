package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
*	Object of this class describes external Jar file object that can be loaded in Java VM
*/
public class WFJarFile extends WFClassLocation {

	static final private long serialVersionUID = 5534799230601274900L;
	//Name of the Jar file
	protected String jarFileName = null;

	/**
	*	Constructs empty Jar File Object
	*/
	protected WFJarFile()
	{

	}

	/**
	*	Constructs Jar file Object from passed jarFileName
	*
	*	@param jarFileName Name of the external Jar file containing JavaBeans to load
	*
	*/
	public WFJarFile(String jarFileName) throws Exception
	{
		// initialize loads the jar through WFClassLocation.load straight away, so a bad file name
		// fails here with an exception.
		this.jarFileName = jarFileName;
		initialize();
	}

	/**
	* @return JarFileName for this WFJarFile
	*/
	public String getJarFileName()
	{
		return(this.jarFileName);
	}

	protected void loadClasses() throws Exception
	{
		WFJarLoader ldr = new WFJarLoader(jarFileName);
		// Results are cached in a static table keyed by file name, shared by every WFJarFile in
		// the VM, and a later load of the same name replaces the earlier entry.
		jarInfos.put(jarFileName, ldr.loadJar());
	}

	private void initialize() throws Exception
	{
		WFClassLocation.load(this);
	}

	/**
	* @return true, if compared object is JarFile referening to the same jarFileName
	*/
	public boolean equals(Object obj)
	{
		if (obj == null)
			return(false);

		if ( !(obj instanceof WFJarFile))
			return(false);

		WFJarFile file = (WFJarFile)obj;
		// Throws NullPointerException when either file name is null, for example on an object
		// built by the protected constructor. hashCode is not overridden.
		if (file.jarFileName.compareTo(jarFileName) == 0)
			return(true);
		else
			return(false);
	}

	/////////JAR LOADERS/////////////////
	static protected transient Hashtable jarInfos = new Hashtable();

	//+Component Tree

	public static WFJarInfo getJarInfo(String jarFileName)
	{
		// Returns null for a null name or a jar that has not been loaded.
		WFJarInfo info = null;
		if(jarFileName !=null)
			info = (WFJarInfo)jarInfos.get(jarFileName);
		return info;
	}

	//-Component Tree


	//+Makes Serializable stuff

	///////////////////SERIALIZABLE AUXILIARIES/////////////////////////////////
	static final private long CURRENT_VERSION = 1L; //Current class version
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The version long comes first, then the file name; writeObject must keep the same order.
		long objectVersion = in.readLong(); //Read object format version
		if(objectVersion == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);

	}
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeLong(getVersionID()); //Write obect format version
		writeObjectCurrentVersion(out);

	}
	private long getVersionID()
	{
		return(CURRENT_VERSION);
	}
	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		this.jarFileName = (String)stream.readObject();
		try
		{
			// Deserializing reloads the jar, so reading the object fails when the file is
			// unavailable.
			initialize();
		}
		catch(Exception e)
		{
			// Only the message of the loading failure is kept in the IOException.
			throw new IOException(e.toString());
		}

	}
	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
	{
		stream.writeObject(this.jarFileName);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		//TODO: Read old-style object
	}
	//-Makes Serializable stuff




}
