package com.cisco.util;

import com.cisco.io.FileObserver;
import com.cisco.io.ObservableFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Subclass of <tt>ObservableProperties</tt> backed by a properties file.
 * Changes to the file on disk are loaded and reported to registered
 * <tt>PropertiesObserver</tt>s; changes made with <tt>put</tt>,
 * <tt>remove</tt> and <tt>clear</tt> are written back to the file when
 * the observers are notified.
 */
public class FileProperties extends ObservableProperties
{
	//class named in the comment of the stored file
	private transient Class clazz = cachedFileProperties == null
		? (cachedFileProperties = classForName("com.cisco.util.FileProperties"))
		: cachedFileProperties;
	
	private transient ObservableFile file;
	
	/** internal properties that we sync up with ourselves */
	private transient Properties props = new Properties();
	
	/** existed, modification time and length values from last sync */
	private transient boolean existed;
	/**
	 * Together with existed, these are compared with the file's current state in load() to decide
	 * whether to reread.
	 */
	private transient long lastModified, lastLength;
	/**
	 * False while put, remove or clear has changes not yet written; the observer added in the
	 * constructor and finalize() each write once and set it back to true.
	 */
	private transient boolean stored = true;

	/** observer used to track modifications to the file */
	private transient FileObserver observer =
		new FileObserver()
		{
			public void update(ObservableFile file)
			{
				load();
			}
			
			public void failure(ObservableFile file)
			{
				setMonitoringFailure();
			}
		};

	private FileProperties()
	{
		file = null;
	}
	
	
	/**
	 * Create a <tt>FileProperties</tt> object.  Load from file (requires
	 * read permissions to the file provided, and the path if created), 
	 * end set up for change notification.
	 *
	 * @throws <tt>MonitoringNotSupportedException</tt> if monitoring
	 * of the file is not supported.
	 * @throws <tt>NullPointerException</tt> if
	 * <tt>file</tt> is null.
	 * @throws IOException if if the file exists but is a directory rather
	 * than a regular file, does not exist but cannot be created, or
	 * cannot be opened for any other reason
	 */
	public FileProperties(File file)
	throws IOException, MonitoringNotSupportedException
	{
		this(new ObservableFile(file), null);
	}
	
	/**
	 * Create a <tt>FileProperties</tt> object.  Load from file (requires
	 * read permissions to the file provided, and the path if created), 
	 * end set up for change notification.
	 *
	 * @throws <tt>MonitoringNotSupportedException</tt> if monitoring
	 * of the file is not supported.
	 * @throws <tt>NullPointerException</tt> if <tt>filename</tt> is null.
	 * @throws IOException if if the file exists but is a directory rather
	 * than a regular file, does not exist but cannot be created, or
	 * cannot be opened for any other reason
	 */
	public FileProperties(String filename)
	throws IOException, MonitoringNotSupportedException
	{
		this(new ObservableFile(filename), null);
	}
	
	/**
	 * Create a <tt>FileProperties</tt> with the default
	 * properties specified.  Load from file (requires
	 * read permissions to the file provided, and the path if created), 
	 * end set up for change notification.
	 *
	 * @throws <tt>MonitoringNotSupportedException</tt> if monitoring
	 * of the file is not supported.
	 * @throws <tt>NullPointerException</tt> if <tt>file</tt> is null.
	 * @throws IOException if if the file exists but is a directory rather
	 * than a regular file, does not exist but cannot be created, or
	 * cannot be opened for any other reason
	 */
	public FileProperties(File file, Properties defaults)
	throws IOException, MonitoringNotSupportedException
	{
		this(new ObservableFile(file), defaults);
	}
	
	/**
	 * Create a <tt>FileProperties</tt> with the default
	 * properties specified.  Load from file (requires
	 * read permissions to the file provided, and the path if created), 
	 * end set up for change notification.
	 *
	 * @throws <tt>MonitoringNotSupportedException</tt> if monitoring
	 * of the file is not supported.
	 * @throws <tt>NullPointerException</tt> if
	 * <tt>filename</tt> is null.
	 * @throws IOException if if the file exists but is a directory rather
	 * than a regular file, does not exist but cannot be created, or
	 * cannot be opened for any other reason
	 */
	public FileProperties(String filename, Properties defaults)
	throws IOException, MonitoringNotSupportedException
	{
		this(new ObservableFile(filename), defaults);
	}
	
	private FileProperties(ObservableFile file, Properties defaults)
	throws IOException, MonitoringNotSupportedException
	{
		super(defaults);
		this.file = file;
		
		//attempt to find the name of the subclass, so that when store()
		//is called the comments will make sense (rather than use the name
		//of this class).  if this can't be found, fall back with no big deal
		Class[] classes = com.cisco.lang.Runtime.getClassContext();
		// Index 2 is taken to be the class that called this constructor, so the stored file names
		// it; otherwise clazz keeps its default.
		if (classes != null && classes.length >= 3)
			clazz = classes[2];
		
		SecurityManager security = System.getSecurityManager();
		// Delete permission is checked before the file is created or truncated here and rewritten
		// by store().
		if (security != null) security.checkDelete(file.getPath());
		
		//if doesn't exist or a directory, create it
		if (!file.exists() || file.isDirectory())
		{
			// Opening an output stream creates an empty file, so the first load() sees a file that
			// exists.
			FileOutputStream out = new FileOutputStream(file);
			out.close();
		}
		//check write permission so that we can actually
		//end up writing changes
		else
		{
			file.canWrite();
		}
			
		// The first load must come before the observer is registered, so startup does not also
		// trigger an update from the file observer.
		load();
		
		file.addObserver(observer);
		
		//write pending changes to the file when observers are notified
		addObserver(new PropertiesObserver()
			{
				public void update(ObservableProperties properties)
				{
					//only if store yet to occur
					if (!stored)
					{
						stored = true;
						store();
					}
				}
				
				public void failure(ObservableProperties properties)
				{
				}
			});
	}
	

	protected String getPropertiesName()
	{
		return file.getPath();
	}
	
	private void reset()
	{
		existed = file.exists();
		lastModified = file.lastModified();
		lastLength = file.length();
	}
	
	
	protected synchronized void load()
	{
		boolean reload = false;
			
		// The old state is saved before reset() so it can be compared with the new state.
		boolean existed = this.existed;
		long modified = lastModified;
		long length = lastLength;
		reset();
		
		//file exists now?
		if (this.existed)
		{
			//if changed to exist, definitely load
			if (!existed)
				reload = true;
			//if existed before as well, check for
			//modification and size changes, to be
			//sure that they really are different
			else if (lastModified != modified)
				reload = true;
			else if (lastLength != length)
				reload = true;
		}
		//if changed to not exist, there is
		//nothing to load, but the properties
		//are cleared so the change is reported
		else if (existed)
		{
			Properties props = new Properties();
			
			// Only a real change is reported: if the table was already empty, deleting the file
			// sets nothing changed.
			if (!this.props.equals(props))
			{
				this.props = props;
				setChanged();
			}
		}
		
		if (reload)
		{
			FileInputStream in = null;
			Properties props = new Properties();
			
			try
			{
				in = new FileInputStream(file);
				props.load(in);
			}
			catch (IOException e)
			{
				// On a read error the old table is kept and observers get a failure notice.
				setMonitoringFailure();
				return;
			}
			finally
			{
				if (in != null)
				{
					try
					{ in.close(); }
					catch (IOException e)
					{ }
					in = null;
				}
			}
			
			if (!this.props.equals(props))
			{
				this.props = props;
				// The comments read from the file are kept so they carry over to the next store().
				this.comments = props.comments;
				setChanged();
			}
		}
	}
	
	protected synchronized void store()
	{
		FileOutputStream out = null;
		
		try
		{
			out = new FileOutputStream(file);
			// store() truncates the file first; if writing fails partway, the file may be left
			// partly written and a failure is reported.
			store(out, "Automatically saved by class " + this.clazz.getName());
		}
		catch (IOException e)
		{
			setMonitoringFailure();
		}
		finally
		{
			if (out != null)
			{
				try
				{ out.close(); }
				catch (IOException e)
				{ }
				out = null;
			}
		}
	}

	/**
	 * Put a value in the table and mark the table to be stored.  See also
	 * {@link com.cisco.util.ObservableProperties#setChanged()}.
	 * If the properties file cannot be written when it is stored, a
	 * failure notice is posted to all observers.
	 */
	public synchronized Object put(Object key, Object value)
	{
		Object old = props.put(key, value);
		// Unlike Hashtable, a null value throws here; putting an equal value does not mark the
		// table for storing.
		if (!value.equals(old))
			setStore();
		return old;
	}
	
	/**
	 * Remove a value from the table and mark the table to be stored.  See also
	 * {@link com.cisco.util.ObservableProperties#setChanged()}.
	 * If the properties file cannot be written when it is stored, a
	 * failure notice is posted to all observers.
	 */
	public synchronized Object remove(Object key)
	{
		Object old = props.remove(key);
		if (old != null)
			setStore();
		return old;
	}
	
	/**
	 * Clear all values in the table and mark the (empty) table to be stored.
	 * See also {@link com.cisco.util.ObservableProperties#setChanged()}.
	 * If the properties file cannot be written when it is stored, a
	 * failure notice is posted to all observers.
	 */
	public synchronized void clear()
	{
		if (!props.isEmpty())
		{
			props.clear();
			setStore();
		}
	}
	
	/**
	 * Return the value in the table corresponding to the key specified.
	 * The defaults table is not consulted.
	 *
	 * @see Properties#getProperty(String)
	 */
	public synchronized Object get(Object key)
	{
		// Only the file-backed table is read; defaults are used only by getProperty().
		return props.get(key);
	}
	
	protected synchronized void setChanged()
	{
		super.setChanged();
		// Taking a new snapshot after every change means that our own store(), which also changes
		// the file's time and length, does not cause a reload.
		reset();
	}
	
	protected synchronized void setStore()
	{
		setChanged();
		// Must follow setChanged(), which refreshes the snapshot, so the pending write is flagged
		// after the state is recorded.
		stored = false;
	}
	
	public synchronized String getProperty(String key)
	{
		String val = props.getProperty(key);
		return val == null ? super.getProperty(key) : val;
	}
	
	public Enumeration propertyNames()
	{
		Enumeration e = props.propertyNames();
		
		//include the names of the defaults, if any
		if (this.defaults != null)
			return new OrCompoundEnumeration(this.defaults.propertyNames(), e);
		else
			return e;
	}
	
	public void list(PrintStream out)
	{
		out.println("-- listing properties --");
		Enumeration e = propertyNames();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			String val = getProperty(key);
			// Values longer than 40 characters are cut to 37 plus "..." so each listed line has at
			// most 40 value characters; getProperty may return null for a non-string key, which
			// would throw here.
			if (val.length() > 40) {
				val = val.substring(0, 37) + "...";
			}
			out.println(key + "=" + val);
		}
	}
	
	public void list(PrintWriter out)
	{
		out.println("-- listing properties --");
		Enumeration e = propertyNames();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			String val = getProperty(key);
			if (val.length() > 40) {
				val = val.substring(0, 37) + "...";
			}
			out.println(key + "=" + val);
		}
	}
	
	public int size()
	{
		return props.size();
	}
	
	public boolean isEmpty()
	{
		return props.isEmpty();
	}
	
	public Enumeration keys()
	{
		return props.keys();
	}
	
	public Enumeration elements()
	{
		return props.elements();
	}
	
	public boolean contains(Object value)
	{
		return props.contains(value);
	}
	
	public boolean containsKey(Object key)
	{
		return props.containsKey(key);
	}
	
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Writes pending changes that no observer notification has written yet.
		if (!stored)
			{ stored = true; store(); }
	}
	
	
	/**
	 * Cached result of looking up this class, used as the default
	 * value of <tt>clazz</tt>.
	 */
	static Class cachedFileProperties;
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
