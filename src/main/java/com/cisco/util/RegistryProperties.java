package com.cisco.util;

import com.cisco.text.NumberFormat;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegBinaryValue;
import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegMultiStringValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;

/**
 * The <code>RegistryProperties</code> class is a <em>live</em>
 * mapping of Windows Registry keys/values to text strings.
 * Registry subkeys can be retrieved directly through getPropertyKey().
 * You must specify the exact key when using getProperty().
 * <p>
 * In addition to the standard Registry value types (string, hex, dword),
 * multiple string values may also be retrieved, set or added.
 * They appear as hex(7) values in their string form.
 * <p>
 * The <code>size()</code> method counts the values as well as the
 * subkeys directly below the key.  Therefore, the value returned may
 * not be consistent with other methods such as
 * <code>propertyNames()</code> or <code>list()</code>, which only
 * consider values.
 * <p>
 * RegistryProperties can provide asynchronous notification of
 * changes to registry keys on the local host.  When change(s) occur,
 * registered <code>PropertiesObserver</code>s are notified.  Monitoring
 * may not be supported, so the capability should be probed before use.
 *
 * @see			RegistryKey
 * @see			RegistryValue
 * @see			com.cisco.text.NumberFormat
 */
public class RegistryProperties extends ObservableProperties {

// Constants

  /** HKEY_CLASSES_ROOT registry root key */
  public static final RegistryProperties HKEY_CLASSES_ROOT
    = new RegistryProperties(Registry.HKEY_CLASSES_ROOT);

  /** HKEY_CURRENT_USER registry root key */
  public static final RegistryProperties HKEY_CURRENT_USER
    = new RegistryProperties(Registry.HKEY_CURRENT_USER);

  /** HKEY_LOCAL_MACHINE registry root key */
  public static final RegistryProperties HKEY_LOCAL_MACHINE
    = new RegistryProperties(Registry.HKEY_LOCAL_MACHINE);

  /** HKEY_USERS registry root key */
  public static final RegistryProperties HKEY_USERS
    = new RegistryProperties(Registry.HKEY_USERS);

  /** HKEY_PERFORMANCE_DATA registry root key */
  public static final RegistryProperties HKEY_PERFORMANCE_DATA
    = new RegistryProperties(Registry.HKEY_PERFORMANCE_DATA);

  /** HKEY_CURRENT_CONFIG registry root key */
  public static final RegistryProperties HKEY_CURRENT_CONFIG
    = new RegistryProperties(Registry.HKEY_CURRENT_CONFIG);

  /** HKEY_DYN_DATA registry root key */
  public static final RegistryProperties HKEY_DYN_DATA
    = new RegistryProperties(Registry.HKEY_DYN_DATA);

// Instance Variables

  /** Registry key */
  final transient RegistryKey key;

  /** Registry host or null */
  final private InetAddress host;

  /** Registry observers */
  private transient HashSet observers = null;

  /** Registry key thread */
  private transient RegistryMonitorThread keyThread = null;

  /** Registry tree thread */
  private transient RegistryMonitorThread treeThread = null;

  /** Flag set when tree notification pending */
  private transient boolean changed = false;

  /** Flag set when key read-only access */
  private transient boolean readOnly = false;

// Constructors

  /**
   * Constructs an empty RegistryProperties object with
   * a <b>null</b> root key.
   */
  private RegistryProperties() {
    super();
    host = null;
    key = null;
  }

  /**
   * Creates a RegistryProperties object for the given
   * root key.
   *
   * @param root	valid Registry root key
   */
  private RegistryProperties(RegistryKey root) {
    this(null, root);
  }

  /**
   * Creates a RegistryProperties object for the given
   * root key.
   *
   * @param host	host where registry is located or
   *			<b>null</b> for local host
   * @param root	valid Registry root key
   */
  private RegistryProperties(InetAddress host, RegistryKey root) {
    super();
    this.host = host;
    this.key = root;
    if (this.host != null)
      setMonitoringFailure();
  }

  /**
   * Creates a RegistryProperties object for an existing
   * subkey of the given Registry key.  If readOnly is set,
   * the subkey is opened with read access and modifications
   * are rejected.
   *
   * @param host	host where registry is located or
   *			<b>null</b> for local host
   * @param root	valid Registry root key
   * @param name	the registry value key at root
   * @param readOnly	indicates if data is read only
   * @exception	NoSuchKeyException if the subkey does not exist
   */
  private RegistryProperties(InetAddress host, RegistryKey root, String name, boolean readOnly)
    throws com.ice.jni.registry.NoSuchKeyException {
    // A subkey view gets no defaults table.
    super(null);
    this.host = host;
    this.readOnly = readOnly;
    try {
      // 4 = full access, 1 = read access
      this.key = root.openSubKey(name, readOnly ? 1 : 4);
    }
    catch (com.ice.jni.registry.NoSuchKeyException ee) {
      // The missing-key case is rethrown unchanged rather than wrapped. getNoDefault and
      // getPropertyKey rely on catching NoSuchKeyException to report "no such subkey" as null.
      throw ee;
    }
    catch(RegistryException re) {
      // Registry failures are rethrown as unchecked IllegalArgumentException. The message combines
      // the library text for the error code with the exception message.
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
    if (this.host != null)
      setMonitoringFailure();
  }

  /**
   * Creates a RegistryProperties object from a subkey
   * under a parent RegistryProperties.  If the key does
   * not exist in the system Registry, it is created.
   *
   * @param parent	the registry properties at root
   * @param name	the registry value key at root
   */
  private RegistryProperties(RegistryProperties parent, String name) {
    super(null);
    this.host = parent.host;
    this.readOnly = parent.readOnly;
    try {
      // 4 = full access, 1 = read access
      this.key = parent.key.createSubKey(name, "", readOnly ? 1 : 4);
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
    if (host != null)
      setMonitoringFailure();
  }

  /**
   * Creates a RegistryProperties object for a Registry key
   * whose name starts with a root key name such as
   * "HKEY_CURRENT_USER\\".  The key is created if it does not
   * exist.  This constructor opens read/write access for the
   * calling process.  However, ACL security privileges may
   * restrict access further.
   *
   * @param name	the registry key value
   * @exception	IllegalArgumentException if registry key is invalid
   */
  public RegistryProperties(String name) {
    this(name, null, false);
  }

  /**
   * Creates a RegistryProperties object for a Registry key
   * whose name starts with a root key name such as
   * "HKEY_CURRENT_USER\\".  The key is created if it does not
   * exist.  If readOnly is set, the key is opened with read
   * access and modifications are rejected.
   *
   * @param name	the registry key value
   * @param readOnly	indicates if data is read only
   * @exception	IllegalArgumentException if registry key is invalid
   * @see		Registry
   */
  public RegistryProperties(String name, boolean readOnly) {
    this(name, null, readOnly);
  }

  /**
   * Creates a RegistryProperties object for a Registry key
   * whose name starts with a root key name such as
   * "HKEY_CURRENT_USER\\".  The key is created if it does not
   * exist.  This constructor provides a default properties argument.
   *
   * @param name	the registry key value
   * @param defaults	a defaults properties object
   * @exception	IllegalArgumentException if registry key is invalid
   */
  public RegistryProperties(String name, java.util.Properties defaults) {
    this(name, defaults, false);
  }

  /**
   * Creates a RegistryProperties object for a Registry key
   * whose name starts with a root key name such as
   * "HKEY_CURRENT_USER\\".  The key is created if it does not
   * exist.  This constructor provides a default properties argument
   * and a flag that the Registry key is read only.  If set, the key
   * is opened with read access and modifications are rejected.
   *
   * @param name	the registry key value
   * @param defaults	a defaults properties object
   * @param readOnly	indicates if data is not to be altered
   * @exception	IllegalArgumentException if registry key is invalid
   * @see		Registry			
   */
  public RegistryProperties(String name, java.util.Properties defaults, boolean readOnly) {
    super(defaults);

    // host stays null here, meaning the local host, so monitoring remains available.
    this.readOnly = readOnly;
    this.host = null;

    // 4 = full access, 1 = read access
    int access = 4;
    if (readOnly) access = 1;
    try {
      // The prefix lengths include the trailing backslash. "HKEY_CLASSES_ROOT\\" is 17 + 1 = 18
      // characters, so "HKEY_LOCAL_MACHINE\\Software\\X" with substring(19) gives "Software\\X". A
      // new root prefix needs its own exact length.
      if (name.startsWith("HKEY_CLASSES_ROOT\\"))
	this.key = Registry.HKEY_CLASSES_ROOT.createSubKey(name.substring(18), "", access);
      else if (name.startsWith("HKEY_CURRENT_USER\\"))
	this.key = Registry.HKEY_CURRENT_USER.createSubKey(name.substring(18), "", access);
      else if (name.startsWith("HKEY_LOCAL_MACHINE\\"))
	this.key = Registry.HKEY_LOCAL_MACHINE.createSubKey(name.substring(19), "", access);
      else if (name.startsWith("HKEY_USERS\\"))
	this.key = Registry.HKEY_USERS.createSubKey(name.substring(11), "", access);
      else if (name.startsWith("HKEY_PERFORMANCE_DATA\\"))
	this.key = Registry.HKEY_PERFORMANCE_DATA.createSubKey(name.substring(22), "", access);
      else if (name.startsWith("HKEY_CURRENT_CONFIG\\"))
	this.key = Registry.HKEY_CURRENT_CONFIG.createSubKey(name.substring(20), "", access);
      else if (name.startsWith("HKEY_DYN_DATA\\"))
	this.key = Registry.HKEY_DYN_DATA.createSubKey(name.substring(14), "", access);
      else {
	throw new IllegalArgumentException("Invalid Registry Key: " + name);
      }
    } 
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
  }

  /**
   * Creates a RegistryProperties object for a Registry key on a
   * remote host whose name starts with a root key name such as
   * "HKEY_LOCAL_MACHINE\\".  The key is created if it does not
   * exist.  This constructor opens read/write access for the calling
   * process.  However, ACL security privileges may restrict access
   * further.  Monitoring is not supported for remote keys.
   *
   * @param host	host where registry is located
   * @param name	the registry key value
   * @exception	IllegalArgumentException if registry key is invalid
   */
  public RegistryProperties(InetAddress host, String name) {
    this(host, name, null);
  }

  /**
   * Creates a RegistryProperties object for a Registry key on a
   * remote host whose name starts with a root key name such as
   * "HKEY_LOCAL_MACHINE\\".  The key is created if it does not
   * exist.  This constructor provides a default properties argument.
   * Monitoring is not supported for remote keys.
   *
   * @param host	host where registry is located
   * @param name	the registry key value
   * @param defaults	a defaults properties object
   * @exception	IllegalArgumentException if registry key is invalid
   */
  public RegistryProperties(InetAddress host, String name, java.util.Properties defaults) {
    super(defaults);

    this.host = host;
    try {
      // The same prefix lengths as the local constructor apply. Here host must not be null,
      // because it is dereferenced for every recognised prefix. The access mode is always full,
      // and readOnly stays false.
      if (name.startsWith("HKEY_CLASSES_ROOT\\"))
	this.key = Registry.HKEY_CLASSES_ROOT.connectRegistry(
		host.getHostAddress()).createSubKey(name.substring(18), "", 4);
      else if (name.startsWith("HKEY_CURRENT_USER\\"))
	this.key = Registry.HKEY_CURRENT_USER.connectRegistry(
		host.getHostAddress()).createSubKey(name.substring(18), "", 4);
      else if (name.startsWith("HKEY_LOCAL_MACHINE\\"))
	this.key = Registry.HKEY_LOCAL_MACHINE.connectRegistry(
		host.getHostAddress()).createSubKey(name.substring(19), "", 4);
      else if (name.startsWith("HKEY_USERS\\"))
	this.key = Registry.HKEY_USERS.connectRegistry(
		host.getHostAddress()).createSubKey(name.substring(11), "", 4);
      else if (name.startsWith("HKEY_PERFORMANCE_DATA\\"))
	this.key = Registry.HKEY_PERFORMANCE_DATA.connectRegistry(
		host.getHostAddress()).createSubKey(name.substring(22), "", 4);
      else if (name.startsWith("HKEY_CURRENT_CONFIG\\"))
	this.key = Registry.HKEY_CURRENT_CONFIG.connectRegistry(
		host.getHostAddress()).createSubKey(name.substring(20), "", 4);
      else if (name.startsWith("HKEY_DYN_DATA\\"))
	this.key = Registry.HKEY_DYN_DATA.connectRegistry(
		host.getHostAddress()).createSubKey(name.substring(14), "", 4);
      else {
	throw new IllegalArgumentException("Invalid Registry Key: " + name);
      }
    } 
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
    // Remote keys never support monitoring, so the capability is turned off unconditionally.
    setMonitoringFailure();
  }

// Properties Instance Methods

  /**
   * Returns a String name for the Properties object.
   * @return	String name
   */
  protected String getPropertiesName() {
    return getName();
  }

  /**
   * Sets a Registry value.  The value can be a RegistryValue,
   * an Integer (dword), a byte[] (binary), a String[] (multi string)
   * or any other object, whose string form is parsed for the
   * dword:, hex: and hex(7): prefixes and otherwise stored as a string.
   *
   * @param key 	the key name to be placed into this properties
   * @param value	the value associated with the key
   * @return		the old value or <b>null</b> if none set
   */
  public synchronized Object put(Object key, Object value) {
    if ((key == null) || (value == null))
      throw new NullPointerException();

    // Read-only is checked before the old value is read, so a rejected write does no registry
    // access.
    if (readOnly)
      throw new IllegalStateException("RegistryProperties has read-only access");

    // get current value
    Object oldvalue = getNoDefault((String)key);

    // allow any RegistryValue type
    RegistryValue rvalue;
    if (!(value instanceof RegistryValue)) {

      // support dword, byte[] & String[]
      if (value instanceof Integer) {
        rvalue = new RegDWordValue(this.key, (String)key, 4, ((Integer)value).intValue());

      // create binary or multistring type
      } else if (value.getClass().getComponentType() == byte.class) {
	rvalue = new RegBinaryValue(this.key, (String)key, (byte[])value);

      } else if (value.getClass().getComponentType() == (stringClass==null?(stringClass=classForName("java.lang.String")):stringClass)) {
	// Reached for a String[]; the String class is looked up once and cached in stringClass. Arrays
	// of any other element type fall through to the string-parsing branch.
	rvalue = new RegMultiStringValue(this.key, (String)key, (String[])value);

      // look for dword, binary, or multistring data
      } else {

	String svalue = value.toString();

	// dword data
        if (svalue.startsWith("dword:")) {
	  // value is replaced by the parsed Integer so the equality test below compares it with the
	  // Integer that getNoDefault returns for a dword. The raw "dword:" string would never match.
	  value = new Integer(NumberFormat.parseDWord(svalue));
          rvalue = new RegDWordValue(this.key, (String)key, 4, ((Integer)value).intValue());

	// binary data
        } else if (svalue.startsWith("hex:")) {
	  // The parsed array replaces value for the same reason as the dword case.
	  value = NumberFormat.parseBinary(svalue);
	  rvalue = new RegBinaryValue(this.key, (String)key, (byte[])value);

	// multi string data
        } else if (svalue.startsWith("hex(7):")) {
	  value = NumberFormat.parseMultiString(svalue);
	  rvalue = new RegMultiStringValue(this.key, (String)key, (String[])value);

	// must be a regular RegStringValue
        } else {
	  rvalue = new RegStringValue(this.key, (String)key, svalue);
        }
      }

    // must be something derived from RegistryValue
    } else {
      rvalue = (RegistryValue)value;
    }

    // ignore if values are same
    if (value.equals(oldvalue)) {
      return oldvalue;
    }

    try {
      this.key.setValue((String)key, rvalue);
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
    // true also marks tree observers on this object, so a local value change reaches them too.
    setChanged(true);
    return oldvalue;
  }

  /**
   * Sets a Registry key name and specifies that the value is
   * a string.  However, dword:NNN, hex:NNN,N and hex(7):NNN,N values
   * are calculated.  If the value is not one of these alternate
   * format types then the string is used as the registry
   * value string.
   *
   * @param key 	the key name to be placed into this properties
   * @param value	the value associated with the key
   * @return		the old value or <b>null</b> if none set
   */
  public synchronized Object setProperty(String key, String value) {
    if ((key == null) || (value == null))
      throw new NullPointerException();

    if (readOnly)
      throw new IllegalStateException("RegistryProperties has read-only access");

    // get current value
    String oldvalue = getPropertyNoDefault(key);

    // look for different data first
    RegistryValue v;
    if (value.startsWith("dword:")) {
      int i = NumberFormat.parseDWord(value);
      // The input is normalised to the text form that getPropertyNoDefault produces for a dword.
      // This lets a re-set of an equal number be detected below and skipped.
      value = NumberFormat.toDWordString(i);
      v = new RegDWordValue(this.key, key, 4, i);
    } else if (value.startsWith("hex:")) {
      byte[] b = NumberFormat.parseBinary(value);
      v = new RegBinaryValue(this.key, key, b);
    } else if (value.startsWith("hex(7):")) {
      String[] s = NumberFormat.parseMultiString(value);
      v = new RegMultiStringValue(this.key, key, s);
    } else {
      v = new RegStringValue(this.key, key, value);
    }

    // ignore if values are same
    if (value.equals(oldvalue)) {
      // An unchanged value returns early, with no registry write and no change notification.
      return oldvalue;
    }

    try {
      this.key.setValue(key, v);
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }

    setChanged(true);
    return oldvalue;
  }

  /**
   * Removes the key (or name/value pair) from this
   * Registry key.
   *
   * @param key 	the key to be removed.
   * @return		the value or <b>null</b> if none
   */
  public synchronized Object remove(Object key) {
    if (key == null)
      throw new NullPointerException();

    if (readOnly)
      throw new IllegalStateException("RegistryProperties has read-only access");

    // get current value
    Object oldvalue = getNoDefault((String)key);

    try {
      this.key.deleteValue((String)key);
    }
    catch(NoSuchValueException re) {
      // No value of that name exists, so the name is tried as a subkey. A name that is neither is
      // ignored, and null is returned.
      try {
        this.key.deleteSubKey((String)key);
      }
      catch(com.ice.jni.registry.NoSuchKeyException ee) {
      }
      catch(RegistryException ee) {
        String msg = Registry.getErrorMessage(ee.getErrorCode());
        throw new IllegalArgumentException(msg + ", " + ee.getMessage());
      }
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }

    // Observers are marked only if something was actually there to remove.
    if (oldvalue != null) {
      setChanged(true);
    }
    return oldvalue;
  }

  /**
   * Clears this Registry of all keys.  The defaults table,
   * if any, is not removed.
   */
  public synchronized void clear() {
    if (readOnly)
      throw new IllegalStateException("RegistryProperties has read-only access");

    // notify records whether at least one deletion succeeded.
    boolean notify = false;
    try {
      // clear values;
      SerializableEnumeration e = new SerializableEnumeration(key.valueElements());

      while(e.hasMoreElements()) {
        try {
          key.deleteValue((String) e.nextElement());
	  notify = true;
        }
        catch(NoSuchValueException ee) {
        }
      }

      // clear subkeys;
      SerializableEnumeration ee = new SerializableEnumeration(key.keyElements());

      while(ee.hasMoreElements()) {
        try {
          key.deleteSubKey((String) ee.nextElement());
	  notify = true;
        }
        catch(com.ice.jni.registry.NoSuchKeyException eee) {
        }
      }
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
    finally {
      // set changed and notify if changes were made
      if (notify) {
        setChanged(true);
      }
    }
  }

  /**
   * Returns the number of keys in this
   * Registry.  The defaults table is not counted.
   * This method counts values and subkeys.
   */
  public int size() {
    try {
      // Values and subkeys are both counted. A key with 3 values and 2 subkeys reports 5, while
      // propertyNames() yields 3 names.
      return key.getNumberValues() + key.getNumberSubkeys();
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
  }

  /**
   * Tests if this registry has no keys.  The defaults
   * table is not considered.
   *
   * @return	<code>true</code> if this registry has no keys.
   * @see	#size()
   */
  public boolean isEmpty() {
    return size() == 0;
  }

  /**
   * Returns an enumeration of the keys in this
   * registry.  The defaults table is not considered.
   * <p>
   * The enumeration holds the value names followed by
   * the subkey names.
   *
   * @return	an enumeration of the keys in this registry
   * @see	#contains(Object)
   * @see	#containsValue(Object)
   * @see	Enumeration
   */
  public Enumeration keys() {
    try {
      // Value names come first, then subkey names, in the same order elements() uses for their
      // data.
      return new CompoundEnumeration(key.valueElements(), key.keyElements());
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
  }

  /**
   * Returns an enumeration of the property elements
   * in this registry.  The defaults table is not considered.
   * <p>
   * The enumeration holds the registry value data followed
   * by a RegistryProperties object for each sub-key.
   *
   * @return	an enumeration of the elements in this registry
   * @see	Enumeration
   * @see	#contains(Object)
   * @see	#containsValue(Object)
   */
  public Enumeration elements() {
    // Every value and every subkey is read or opened eagerly here, before the first element is
    // returned.
    return new CompoundEnumeration(propertyValues(), propertyKeys());
  }

  /**
   * Tests if some key maps into the specified value in this
   * registry.  The defaults table is not considered.
   * <p>
   * All property values and sub-keys are loaded, making this
   * method expensive.
   *
   * @param	value		a property value.
   * @return	<code>true</code> if and only if some key maps to the
   *            <code>value</code> argument in this table as
   *	        determined by the <tt>equals</tt> method;
   *            <code>false</code> otherwise.
   * @exception  NullPointerException  if the value is <code>null</code>.
   * @see	#containsKey(Object)
   * @see	#containsValue(Object)
   */
  public boolean contains(Object value) {
    if (value == null)
      throw new NullPointerException();

    // Subkey entries are RegistryProperties objects, so a match against them depends on that
    // class's equals.
    for (Enumeration e = elements() ; e.hasMoreElements() ;) {
      if (value.equals(e.nextElement()))
        return true;
    }
    return false;
 }

  /**
   * Tests if some key maps into the specified value in this
   * registry.  The defaults table is not considered.
   * <p>
   * This method is identical to <code>contains</code>.
   *
   * @param	value		a property value.
   * @return	<code>true</code> if and only if some key maps to the
   *            <code>value</code> argument in this table as
   *	        determined by the <tt>equals</tt> method;
   *            <code>false</code> otherwise.
   * @exception  NullPointerException  if the value is <code>null</code>.
   * @see	#containsKey(Object)
   * @see	#contains(Object)
   */
  public boolean containsValue(Object value) {
    return contains(value);
  }

  /**
   * Tests if the specified object is a key in this
   * registry. The defaults table is not considered.
   * <p>
   * <b>Note:</b> This method makes registry calls, unlike
   * the methods in the parent classes.
   *
   * @param	key		possible key
   * @return	<code>true</code> if and only if the specified object
   *            is a value or sub-key in this registry key;
   *            <code>false</code> otherwise.
   * @see	#contains(Object)
   */
  public boolean containsKey(Object key) {
    // Subkey names also count as keys. Testing one opens the subkey.
    return getNoDefault(key) != null;
  }

  /**
   * Searches for the property with the specified key in this
   * property list.  If the key is not found in this property
   * list, the defaults list is checked.  If the property is
   * not found by the defaults either, <code>null</code> is
   * returned. The method returns the property value as a String.
   *
   * @param   key   the property key.
   * @return  the value in this property list with the specified
   *		key value.
   * @see	     #setProperty
   * @see	     #defaults
   */
  public String getProperty(String key) {
    String oval = getPropertyNoDefault(key);
    if (oval != null)
      return oval;
    // Defaults are consulted when the name is absent or holds a value type not converted to text.
    // Subkey names are never returned by getProperty.
    return defaults != null ? defaults.getProperty(key) : null;
  }

  /**
   * Searches for the property with the specified key in this
   * property list.  The defaults list is not checked.
   * The method returns the property value as a String.
   *
   * @param   key   the property key.
   * @return  the value in this property list with the specified
   *		key value or <b>null</b> if not found.
   * @see	     #setProperty
   */
  private String getPropertyNoDefault(String key) {
    try {
      RegistryValue val = this.key.getValue(key);
      // Each supported type is rendered in the text form setProperty parses, so a returned string
      // can be passed back to setProperty.
      if (val instanceof RegStringValue) {
	return ((RegStringValue)val).getData();
      } else
      if (val instanceof RegDWordValue) {
	return NumberFormat.toDWordString(((RegDWordValue)val).getData());
      } else
      if (val instanceof RegBinaryValue) {
	return NumberFormat.toBinaryString(((RegBinaryValue)val).getData());
      } else
      if (val instanceof RegMultiStringValue) {
	return NumberFormat.toMultiString(((RegMultiStringValue)val).getData());
      } else {
	// Other registry value types are treated as absent.
	return null;
      }
    }
    catch(NoSuchValueException e) {
      return null;
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
  }

  /**
   * Returns the value to which the specified key is mapped
   * in this registry.  If the key is not found, the defaults
   * table is checked.  The value is returned as a String,
   * Integer, byte[], String[] or, for a sub-key, a
   * RegistryProperties object.
   *
   * @param   key   a key in the registry.
   * @return  the value to which the key is mapped;
   *          <code>null</code> if the key is not mapped to any value.
   * @see     #put(Object, Object)
   */
  public Object get(Object key) {
    Object oval = getNoDefault(key);
    if (oval != null)
      return oval;
    return defaults != null ? defaults.get(key) : null;
  }

  /**
   * Returns the value to which the specified key is mapped
   * in this registry.  The defaults table is not considered.
   * The value is returned as a String, Integer, byte[],
   * String[] or, for a sub-key, a RegistryProperties object.
   *
   * @param   key   a key in the registry.
   * @return  the value to which the key is mapped in this registry;
   *          <code>null</code> if the key is not mapped to any value in
   *          this registry.
   * @see     #put(Object, Object)
   */
  private Object getNoDefault(Object key) {
    try {
      // key must be a String; any other type fails the cast with ClassCastException.
      RegistryValue val = this.key.getValue((String)key);
      if (val instanceof RegStringValue) {
	return ((RegStringValue)val).getData();
      } else
      if (val instanceof RegDWordValue) {
	// The dword is boxed as Integer, matching what put accepts and compares.
	return new Integer(((RegDWordValue)val).getData());
      } else
      if (val instanceof RegBinaryValue) {
	return ((RegBinaryValue)val).getData();
      } else
      if (val instanceof RegMultiStringValue) {
	return ((RegMultiStringValue)val).getData();
      } else {
	return null;
      }
    }
    catch(NoSuchValueException e) {

      // see if is a sub key
      try {
        // A value takes precedence over a subkey of the same name. The subkey is only tried when
        // no such value exists, and it is opened with this object's host and access mode.
        return new RegistryProperties(host, this.key, (String)key, readOnly);
      }
      catch(com.ice.jni.registry.NoSuchKeyException ee) {
        // Neither a value nor a subkey exists.
        return null;
      }
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
  }

  /**
   * Returns the sub RegistryProperties to which the specified key is mapped
   * in this registry.  The defaults table is not considered.
   *
   * @param   key   a key in the registry.
   * @return  the sub-key as RegistryProperties;
   *          <code>null</code> if no sub-key of that name exists.
   * @see     #contains(Object)
   */
  public RegistryProperties getPropertyKey(String key) {
    try {
      // The subkey must already exist; it is opened, not created, with this object's access mode.
      return new RegistryProperties(host, this.key, key, readOnly);
    }
    catch(com.ice.jni.registry.NoSuchKeyException ee) {
      return null;
    }
  }

  /**
   * Returns an enumeration of the value names in this registry
   * key, combined with the keys in the default property list
   * if there is one.
   *
   * @return  an enumeration of the value names in this property list,
   *          including the keys in the default property list.
   * @see     #defaults
   * @see     #propertyKeys()
   * @see     Enumeration
   */
  public Enumeration propertyNames() {
    Enumeration e = EmptyEnumerator.enumeration;
    try {
      // Only value names are listed here; subkey names are not included.
      e = key.valueElements();
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
    if (defaults != null) {
      return new OrCompoundEnumeration(defaults.propertyNames(), e);
    }
    return e;
  }

  /**
   * Returns an enumeration of the data of all values in this
   * registry key.  The defaults table is not considered.
   *
   * @return  an enumeration of the value data in this registry key.
   * @see     #propertyKeys()
   * @see     Enumeration
   */
  private Enumeration propertyValues() {
    try {
      Enumeration e = key.valueElements();
      ArrayList list = new ArrayList();
      while (e.hasMoreElements()) {
	// A value of an unsupported type contributes a null entry, so elements() may yield null.
	list.add(getNoDefault(e.nextElement()));
      }
      return java.util.Collections.enumeration(list);
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
  }

  /**
   * Returns an enumeration of RegistryProperties objects, one
   * for each sub-key of this registry key.  The defaults table
   * is not considered.
   *
   * @return  an enumeration of the sub-keys of this registry key.
   * @see     #propertyValues
   * @see     #propertyNames()
   * @see     Enumeration
   */
  public Enumeration propertyKeys() {
    try {
      Enumeration e = key.keyElements();
      ArrayList list = new ArrayList();
      while (e.hasMoreElements()) {
	// Each subkey inherits this object's host and read-only mode through the parent constructor.
	list.add(new RegistryProperties(this, (String) e.nextElement()));
      }
      return java.util.Collections.enumeration(list);
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IllegalArgumentException(msg + ", " + re.getMessage());
    }
  }

  /**
   * Prints this property list out to the specified
   * output stream. This method is useful for debugging.
   *
   * @param   out   an output stream.
   */
  public void list(PrintStream out) {
    out.println("-- listing properties --");
    Enumeration e = propertyNames();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String val = getProperty(key);
      if (val != null) {
	// Long values are shown cut to 40 characters: the first 37 plus "...". A 50-character value
	// prints as 37 characters followed by "...".
	if (val.length() > 40) {
	  val = val.substring(0, 37) + "...";
	}
	out.println(key + "=" + val);
      }
    }
  }

  /**
   * Prints this property list out to the specified
   * output stream. This method is useful for debugging.
   *
   * @param   out   an output PrintWriter.
   */
  public void list(PrintWriter out) {
    out.println("-- listing properties --");
    Enumeration e = propertyNames();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String val = getProperty(key);
      if (val != null) {
	// The same 40-character limit, 37 characters plus "...", applies as for the PrintStream
	// version.
	if (val.length() > 40) {
	  val = val.substring(0, 37) + "...";
	}
	out.println(key + "=" + val);
      }
    }
  }

  /**
   * Writes this property registry key out to the specified
   * output stream using the 8859_1 encoding.  This method is
   * useful for backup.
   *
   * @param   out   an output stream.
   * @see	    #export(Writer)
   * @exception IOException if an error occurs
   */
  public void export(OutputStream out) throws IOException {
    // Characters outside ISO-8859-1 cannot be encoded, and OutputStreamWriter writes a replacement
    // character for them.
    export(new OutputStreamWriter(out, "8859_1"));
  }

  /**
   * Writes this property registry key in RegEdit format.  This
   * method is useful for backup.  The output starts with a
   * REGEDIT4 header line and a blank line, followed by the
   * export of this key.
   *
   * @param   out   an output Writer.
   * @exception IOException if an error occurs
   */
  public void export(Writer out) throws IOException {
    PrintWriter pw;
    // An existing PrintWriter or BufferedWriter is not wrapped in a second buffer.
    if (out instanceof PrintWriter) {
      pw = (PrintWriter) out;
    } else if (out instanceof BufferedWriter) {
      pw = new PrintWriter(out);
    } else {
      pw = new PrintWriter(new BufferedWriter(out));
    }

    // The header line and blank line must precede the key data for the output to be read as
    // RegEdit format.
    pw.println("REGEDIT4");
    pw.println("");

    try {
      key.export(pw, true); 
    }
    catch(com.ice.jni.registry.NoSuchKeyException nsk) {
      // Registry failures are reported as IOException to fit this method's signature.
      throw new IOException(nsk.getMessage());
    }
    catch(NoSuchValueException nsv) {
      throw new IOException(nsv.getMessage());
    }
    catch(RegistryException re) {
      String msg = Registry.getErrorMessage(re.getErrorCode());
      throw new IOException(msg + ", " + re.getMessage());
    }
    finally {
      // The wrapper may hold buffered text, so it is flushed even on failure. It is not closed, so
      // the caller's writer stays open.
      pw.flush();
    }
  }

// RegistryProperties Instance Methods

  /**
   * Returns a String name for the RegistryProperties object.
   * @return	String name
   */
  public final String getName() {
    return key.getFullName();
  }

  /**
   * Returns a String key name for the RegistryProperties object.
   * @return	String name
   */
  public final String getKey() {
    return key.getName();
  }

  /**
   * Returns the InetAddress host where this RegistryProperties
   * lives.
   *
   * @return	InetAddress host or null for local host
   */
  public final InetAddress getInetAddress() {
    return host;
  }

// Monitoring Methods

  /**
   * Resets the class for no monitoring capability and
   * stops any running monitor threads.  Subclasses can
   * override if other services are available.
   */
  protected synchronized void setMonitoringFailure() {
    // Running monitor threads are killed, not paused, and their fields are nulled, so a later add
    // would have to build new threads.
    if (supportsMonitoring()) {
      super.setMonitoringFailure();

      if (keyThread != null) {
        keyThread.kill();
        keyThread = null;
      }
      if (treeThread != null) {
        treeThread.kill();
        treeThread = null;
      }
    }
  }

  // privileged action creating the monitor thread
  private class MonitorThreadAction implements PrivilegedAction {
    private final boolean watchKeys;

    public MonitorThreadAction(boolean watchKeys) {
      this.watchKeys = watchKeys;
    }
    public Object run() {
      // Runs inside doPrivileged, so creating the thread is checked against this class's
      // permissions rather than every caller on the stack.
      return new RegistryMonitorThread(RegistryProperties.this, watchKeys);
    }
  }

  /**
   * Adds an observer to be notified when property values
   * are added, removed or modified.  See the class
   * description for more details.
   *
   * @param	observer	a PropertiesObserver
   * @exception	MonitoringNotSupportedException if not supported
   */  
  public synchronized void addObserver(PropertiesObserver observer)
    throws MonitoringNotSupportedException {
    if (observer != null) {
      // The capability check comes first, so nothing is registered when monitoring is unavailable.
      if (!supportsMonitoring())
        throw new MonitoringNotSupportedException();

      // don't allow both types of observers on same RegistryProperties
      removeTreeObserver(observer);
      addKeyObserver(observer);
    }
  }

  /**
   * Adds an observer to be notified when property values
   * are added, removed or modified.  See the class
   * description for more details.
   *
   * @param	observer	a PropertiesObserver
   * @param	watchKeys	monitor subkeys
   * @exception	MonitoringNotSupportedException if not supported
   */  
  public synchronized void addObserver(PropertiesObserver observer, boolean watchKeys)
    throws MonitoringNotSupportedException {
    if (observer != null) {
      if (!supportsMonitoring())
        throw new MonitoringNotSupportedException();

      if (!watchKeys) {
        // Key-only observation goes through the single-argument method, which also removes the
        // observer from the tree set.
        addObserver(observer);
      }

      // watch whole tree
      else {

        // don't allow both types of observers on same Properties Key
        removeKeyObserver(observer);
        addTreeObserver(observer);
      }
    }
  }

  /**
   * Deletes an observer from the set of observers for this object.<p>
   * Passing <b>null</b> to this method will have no effect.
   *
   * @param	observer	a PropertiesObserver
   */
  public synchronized void removeObserver(PropertiesObserver observer) {
    if (observer != null) {
      // The observer is removed from both sets, since the caller need not know which mode it was
      // added in.
      removeTreeObserver(observer);
      removeKeyObserver(observer);
    }
  }

  // adds key observer so don't overwrite superclass
  private void addKeyObserver(PropertiesObserver observer)
    throws MonitoringNotSupportedException {

    // allow super to set observers, notify failure
    super.addObserver(observer);

    // start monitoring key
    if (keyThread == null) {
      // The key thread is created on first use. Later adds call monitor() to resume a thread
      // paused when its observers were removed.
      keyThread = (RegistryMonitorThread)
		AccessController.doPrivileged(
			new MonitorThreadAction(false));
    } else {
      keyThread.monitor();
    }
  }

  // adds tree observer
  private void addTreeObserver(PropertiesObserver observer) {

    // must not clobber superclass
    if (observers == null) {
      // This set is separate from the superclass's observers, so the two modes never share
      // storage.
      observers = new HashSet();
    }
    observers.add(observer);

    startNotification();

    // start monitoring tree
    if (treeThread == null) {
      // Same lifecycle as the key thread: created once, then resumed with monitor().
      treeThread = (RegistryMonitorThread)
		AccessController.doPrivileged(
			new MonitorThreadAction(true));
    } else {
      treeThread.monitor();
    }
  }

  // pauses key thread if unused
  private void removeKeyObserver(PropertiesObserver observer) {

    // observer removal at super level
    super.removeObserver(observer);

    // pause keyThread if no observers
    if (!super.hasObservers()) {
      if (keyThread != null) {
        // The thread is paused rather than killed, so a later addObserver can resume it.
        keyThread.pause();
      }
    }
  }

  // pauses tree thread if unused
  private void removeTreeObserver(PropertiesObserver observer) {

    // local observer removal
    if (observers != null) {
      observers.remove(observer);

      // pause treeThread if the list is empty
      if (observers.isEmpty()) {
        if (treeThread != null) {
          // Paused rather than killed, for the same reason as the key thread.
          treeThread.pause();
        }
      }
    }
  }

  /**
   * Clears all observers of this object and pauses
   * the monitor threads.
   */
  public synchronized void clearObservers() {
    super.clearObservers();

    // pause key thread
    if (keyThread != null) {
      // Threads are paused, not killed; they are only killed on monitoring failure or
      // finalization.
      keyThread.pause();
    }

    // pause tree thread
    if (observers != null) {
      // The tree set is emptied but kept, so a later tree observer reuses it.
      observers.clear();
      if (treeThread != null) {
        treeThread.pause();
      }
    }
  }

// Internal Observable Methods

  /**
   * Returns a HashSet of observer(s) while clearing changes.
   * Subclasses can override this version.
   *
   * @param	failure	monitoring will only receive failure notice
   * @return	a HashSet of Observer(s)
   */
  protected synchronized HashSet getObservers(boolean failure) {
    HashSet observers = super.getObservers(failure);
    // Tree observers are included only when a tree change is pending or monitoring has failed.
    if (failure || changed) {
      if ((this.observers != null) && !this.observers.isEmpty()) {
        if (observers == null) {
          // The tree set is cloned, so the caller can iterate the result while observers are added
          // or removed.
          observers = (HashSet) this.observers.clone();
        } else {
          observers.addAll(this.observers);
        }

        // on failure - clear the observers
        if (failure) {
          // After a failure, tree observers receive that one notice and are then dropped.
          this.observers.clear();
          this.observers = null;
        }
      }
      // The pending flag is cleared so the same change is not delivered twice.
      changed = false;
    }
    return observers;
  }

  /**
   * Tests if this object has any observers.
   * Subclasses can override this version.
   * @return	<code>true</code> if this object has any observers.
   */
  public synchronized boolean hasObservers() {
    return (super.hasObservers() || ((observers != null) && !observers.isEmpty()));
  }

  /**
   * Sets the changed state.  If watchKeys is set and tree
   * observers exist, they are also marked to be notified.
   * Subclasses can override this version.
   * @param	watchKeys	whether tree observers are to be notified
   * @see	#hasChanged
   * @see	#getObservers
   */
  protected synchronized void setChanged(boolean watchKeys) {
    super.setChanged();

    // changed is set only while tree observers exist, so with none registered it stays false.
    if (watchKeys && (observers != null)) {
      if (!observers.isEmpty()) {
        changed = true;
      }
    }
  }

  /**
   * Tests if this object has changed.
   *
   * @return	<code>true</code> if it has changed
   * @see	#setChanged()
   */
  public boolean hasChanged() {
    // A change pending for either key observers or tree observers counts.
    return (changed || super.hasChanged());
  }

// Internal Object Methods

  /**
   * Writing is not allowed as RegistryProperties are viewed
   * as live.
   *
   * @exception	NotSerializableException
   */
  private final void writeObject(ObjectOutputStream out) throws IOException {
    // key is transient and refers to a live registry handle, so a serialized copy could not reach
    // the registry.
    throw new NotSerializableException(getClass().getName());
  }

  /**
   * Reading is not allowed as RegistryProperties are viewed
   * as live.
   *
   * @exception	NotSerializableException
   */
  private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Reading is rejected for the same reason as writing.
    throw new NotSerializableException(getClass().getName());
  }

  /**
   * Stops the monitor threads.
   */
  protected void finalize() throws Throwable {

    // clean up keyThread
    if (keyThread != null) {
      // Killing the threads here stops monitoring for an instance that was never explicitly
      // cleared.
      keyThread.kill();
      keyThread = null;
    }

    // clean up treeThread
    if (treeThread != null) {
      treeThread.kill();
      treeThread = null;
    }

    super.finalize();
  }

  /**
   * Version of Class.forName that simply throws a NoClassDefFoundError
   * upon failure.
   * <p>
   * @param name the name of the desired class
   * @return the Class represented by the name
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // A missing class is turned into an Error, so callers need no checked-exception handling.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

// Static Variables

  static Class stringClass;
}
