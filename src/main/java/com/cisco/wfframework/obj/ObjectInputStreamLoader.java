package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

/**
 * An ObjectInputStream that resolves the classes it reads through a given class loader, so
 * that workflows holding steps from step jars can be read.
 */
public class ObjectInputStreamLoader extends ObjectInputStream
{
	/**
	 * The loader classes are resolved with.
	 */
	protected ClassLoader loader;

	/**
	 * Creates a stream reading from in and resolving classes through loader.
	 * @param in The stream to read.
	 * @param loader The class loader; null uses the default resolution.
	 */
	public ObjectInputStreamLoader(InputStream in, ClassLoader loader) throws IOException, StreamCorruptedException
	{
		super(in);
		this.loader = loader;
	}

	/**
	 * Loads the class of a stream descriptor through the loader, falling back to the default
	 * resolution for primitive types and classes the loader does not know.
	 */
	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
	{
		if (loader != null)
		{
			try
			{
				// false: the class is loaded without running its static initializers while the
				// stream is read.
				return Class.forName(desc.getName(), false, loader);
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		// Also covers primitive types, which Class.forName cannot load by name, and classes the
		// loader does not find.
		return super.resolveClass(desc);
	}
}
