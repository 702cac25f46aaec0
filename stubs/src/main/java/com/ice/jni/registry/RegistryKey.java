/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore) instead of the Windows registry.
 */
package com.ice.jni.registry;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * An open registry key: its full name ("HKEY_LOCAL_MACHINE\SOFTWARE\...") and the access it was
 * opened with. Names are not case sensitive. Every operation goes to the store, so two keys
 * opened on the same name see the same values.
 */
public class RegistryKey {

    static final int ACCESS_DEFAULT = 0;
    static final int ACCESS_READ = 1;
    static final int ACCESS_WRITE = 2;
    static final int ACCESS_EXECUTE = 3;
    static final int ACCESS_ALL = 4;

    private final String fullName;
    private final int access;

    RegistryKey(String fullName, int access) {
        this.fullName = fullName;
        this.access = access;
    }

    /** The name of the key below its parent. */
    public String getName() {
        int pos = fullName.lastIndexOf('\\');
        return pos == -1 ? fullName : fullName.substring(pos + 1);
    }

    /** The name of the key from its root key down. */
    public String getFullName() {
        return fullName;
    }

    private String child(String name) throws RegistryException {
        if (name == null)
            throw new RegistryException("null key name", Registry.ERROR_INVALID_PARAMETER);
        while (name.startsWith("\\"))
            name = name.substring(1);
        while (name.endsWith("\\"))
            name = name.substring(0, name.length() - 1);
        return name.length() == 0 ? fullName : fullName + "\\" + name;
    }

    private void checkWrite() throws RegistryException {
        if (access == ACCESS_READ || access == ACCESS_EXECUTE)
            throw new RegistryException("key " + fullName + " is open for reading only", Registry.ERROR_ACCESS_DENIED);
    }

    /**
     * Returns the key of the given registry host; only the local host's registry is reachable.
     */
    public RegistryKey connectRegistry(String hostName) throws RegistryException {
        try {
            InetAddress address = InetAddress.getByName(hostName);
            if (address.isLoopbackAddress() || address.equals(InetAddress.getLocalHost()))
                return this;
        } catch (UnknownHostException e) {
            throw new RegistryException(hostName + ": " + e.getMessage(), Registry.ERROR_BAD_NETPATH);
        }
        throw new RegistryException("the registry of " + hostName + " is not reachable", Registry.ERROR_BAD_NETPATH);
    }

    /**
     * Opens the subkey, creating it and the keys above it if missing.
     */
    public RegistryKey createSubKey(String name, String className, int access) throws RegistryException {
        checkWrite();
        String path = child(name);
        return new RegistryKey(RegistryStore.instance().createKey(path), access);
    }

    /**
     * Opens an existing subkey.
     */
    public RegistryKey openSubKey(String name, int access) throws NoSuchKeyException, RegistryException {
        String path = RegistryStore.instance().keyName(child(name));
        if (path == null)
            throw new NoSuchKeyException(child(name));
        return new RegistryKey(path, access);
    }

    /**
     * Deletes the subkey with its own subkeys and values.
     */
    public void deleteSubKey(String name) throws NoSuchKeyException, RegistryException {
        checkWrite();
        RegistryStore.instance().deleteKey(child(name));
    }

    public void deleteValue(String name) throws NoSuchValueException, RegistryException {
        checkWrite();
        RegistryStore.instance().deleteValue(fullName, name == null ? "" : name);
    }

    public RegistryValue getValue(String name) throws NoSuchValueException, RegistryException {
        String text = RegistryStore.instance().getValue(fullName, name == null ? "" : name);
        return RegistryValue.decode(this, name, text);
    }

    public void setValue(String name, RegistryValue value) throws RegistryException {
        checkWrite();
        RegistryStore.instance().setValue(fullName, name == null ? "" : name, value.encode());
    }

    /** The names of the values of the key. */
    public Enumeration valueElements() throws RegistryException {
        return RegistryStore.instance().valueNames(fullName);
    }

    /** The names of the subkeys directly below the key. */
    public Enumeration keyElements() throws RegistryException {
        return RegistryStore.instance().subKeyNames(fullName);
    }

    public int getNumberValues() throws RegistryException {
        return count(valueElements());
    }

    public int getNumberSubkeys() throws RegistryException {
        return count(keyElements());
    }

    private static int count(Enumeration e) {
        int n = 0;
        for (; e.hasMoreElements(); e.nextElement())
            n++;
        return n;
    }

    /**
     * Waits until the values of the key change or a subkey is added or deleted below it; with
     * watchSubtree, until anything changes in the tree below it. The filter of the Win32 call
     * (which kinds of change count) is not used: all of them count.
     *
     * @throws RegistryException if the key is deleted or the wait is interrupted
     */
    public void notifyChange(boolean watchSubtree, int filter) throws RegistryException {
        RegistryStore.instance().waitForChange(fullName, watchSubtree);
    }

    /**
     * Writes the key in REGEDIT4 form: "[name]", then a line per value, then a blank line; with
     * descend, then each subkey the same way.
     */
    public void export(PrintWriter out, boolean descend)
        throws NoSuchKeyException, NoSuchValueException, RegistryException {
        out.println("[" + fullName + "]");
        for (Enumeration e = valueElements(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String data = getValue(name).export();
            out.println((name.length() == 0 ? "@" : RegistryValue.quote(name)) + "=" + data);
        }
        out.println();
        if (descend) {
            for (Enumeration e = keyElements(); e.hasMoreElements();)
                openSubKey((String) e.nextElement(), ACCESS_READ).export(out, true);
        }
    }

    public String toString() {
        return fullName;
    }
}
