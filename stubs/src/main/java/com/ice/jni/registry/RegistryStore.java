/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry): this is the
 * registry itself, kept in a properties file instead of the Windows registry.
 */
package com.ice.jni.registry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The registry, kept in a properties file.
 * <p>
 * The file is named by the system property "com.ice.jni.registry.file"; without it, it is
 * conf/registry.properties when that file exists in the working directory, else
 * .registry.properties in the user's home directory. A missing file is an empty registry.
 * <p>
 * Each value is one entry, "key path@value name=data", for example
 * <pre>
 * HKEY_CURRENT_USER\\Software\\Example\ Tool\\1.0@InstallPath=/opt/example
 * </pre>
 * (the backslashes and the space escaped as in any properties file; an empty value name is the
 * default value of the key). The data is a string, or "dword:" and 8 hex digits, "hex:" and comma
 * separated hex bytes, or "multi:" and comma separated strings; "sz:" starts a string that would
 * otherwise begin with one of these prefixes. A key without values is an entry of its path alone
 * with empty data. Key and value names are not case sensitive, and a key name must not hold '@'.
 * <p>
 * Every change is written to the file at once. A change made to the file by another program is
 * read when the registry is next used, and wakes the keys waiting in notifyChange.
 */
final class RegistryStore {

    static final String FILE_PROPERTY = "com.ice.jni.registry.file";

    private static final String[] ROOTS = {
        "HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE", "HKEY_USERS",
        "HKEY_PERFORMANCE_DATA", "HKEY_CURRENT_CONFIG", "HKEY_DYN_DATA"
    };

    private static RegistryStore instance = null;

    /** A key: its name as created, its values by name, and the versions of its last changes. */
    private static final class Key {
        final String name;
        /** value name (any case) -> String[] { value name, data } */
        final TreeMap values = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        /** version of the last change of the values or of the subkey names */
        long stamp;
        /** version of the last change anywhere in the tree below */
        long treeStamp;

        Key(String name, long version) {
            this.name = name;
            this.stamp = version;
            this.treeStamp = version;
        }
    }

    private final File file;
    private long lastModified = -1;
    private long lastLength = -1;
    /** full key path (any case) -> Key */
    private TreeMap keys = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private long version = 0;

    private RegistryStore(File file) {
        this.file = file;
    }

    /**
     * Returns the registry of the file currently named by the settings.
     */
    static synchronized RegistryStore instance() throws RegistryException {
        File file = storeFile();
        if (instance == null || !instance.file.equals(file))
            instance = new RegistryStore(file);
        return instance;
    }

    private static File storeFile() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path != null && path.length() > 0)
            return new File(path).getAbsoluteFile();
        File conf = new File("conf", "registry.properties");
        if (conf.isFile())
            return conf.getAbsoluteFile();
        return new File(System.getProperty("user.home"), ".registry.properties");
    }

    // ---- reading and writing the file

    /** Reads the file again if it changed since last read or written. */
    private void refresh() throws RegistryException {
        long modified = file.lastModified();
        long length = file.length();
        if (modified == lastModified && length == lastLength)
            return;

        Properties p = new Properties();
        if (file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                p.load(in);
            } catch (IOException e) {
                throw new RegistryException(file + ": " + e.getMessage(), Registry.ERROR_READ_FAULT);
            } finally {
                if (in != null)
                    try { in.close(); } catch (IOException e) { }
            }
        }

        // Every key, old or new, counts as changed.
        version++;
        keys = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < ROOTS.length; i++)
            keys.put(ROOTS[i], new Key(ROOTS[i], version));
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            String entry = (String) e.nextElement();
            int at = entry.indexOf('@');
            String path = at == -1 ? entry : entry.substring(0, at);
            Key k = addKey(path);
            if (k != null && at != -1) {
                String name = entry.substring(at + 1);
                k.values.put(name, new String[] { name, p.getProperty(entry) });
            }
        }
        lastModified = modified;
        lastLength = length;
        notifyAll();
    }

    /** Adds the key and the keys above it; null if the path is not below a root key. */
    private Key addKey(String path) {
        Key k = (Key) keys.get(path);
        if (k != null)
            return k;
        int pos = path.lastIndexOf('\\');
        if (pos == -1 || addKey(path.substring(0, pos)) == null)
            return null;
        k = new Key(path, version);
        keys.put(path, k);
        return k;
    }

    private void save() throws RegistryException {
        final TreeMap sorted = new TreeMap();
        for (Iterator i = keys.values().iterator(); i.hasNext();) {
            Key k = (Key) i.next();
            if (k.name.indexOf('\\') == -1)
                continue;
            if (k.values.isEmpty())
                sorted.put(k.name, "");
            for (Iterator j = k.values.values().iterator(); j.hasNext();) {
                String[] v = (String[]) j.next();
                sorted.put(k.name + "@" + v[0], v[1]);
            }
        }
        Properties p = new Properties() {
            public Set entrySet() {
                return sorted.entrySet();
            }
        };

        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory())
                dir.mkdirs();
            out = new FileOutputStream(file);
            p.store(out, "registry: key path@value name=data");
        } catch (IOException e) {
            throw new RegistryException(file + ": " + e.getMessage(), Registry.ERROR_WRITE_FAULT);
        } finally {
            if (out != null)
                try { out.close(); } catch (IOException e) { }
        }
        lastModified = file.lastModified();
        lastLength = file.length();
    }

    /** Marks the key changed, and the tree above it, and wakes the waiting keys. */
    private void touch(Key k) {
        version++;
        k.stamp = version;
        String path = k.name;
        while (true) {
            Key t = (Key) keys.get(path);
            if (t != null)
                t.treeStamp = version;
            int pos = path.lastIndexOf('\\');
            if (pos == -1)
                break;
            path = path.substring(0, pos);
        }
        notifyAll();
    }

    private Key parentOf(Key k) {
        int pos = k.name.lastIndexOf('\\');
        return pos == -1 ? null : (Key) keys.get(k.name.substring(0, pos));
    }

    private Key existing(String path) throws RegistryException {
        Key k = (Key) keys.get(path);
        if (k == null)
            throw new RegistryException("key " + path + " has been deleted", Registry.ERROR_KEY_DELETED);
        return k;
    }

    // ---- the operations of RegistryKey

    synchronized String keyName(String path) throws RegistryException {
        refresh();
        Key k = (Key) keys.get(path);
        return k == null ? null : k.name;
    }

    synchronized String createKey(String path) throws RegistryException {
        refresh();
        Key k = (Key) keys.get(path);
        if (k != null)
            return k.name;
        // The keys created above it are touched through their parents.
        ArrayList created = new ArrayList();
        String p = path;
        while (keys.get(p) == null) {
            created.add(0, p);
            int pos = p.lastIndexOf('\\');
            if (pos == -1)
                throw new RegistryException("invalid root key in " + path, Registry.ERROR_INVALID_PARAMETER);
            p = p.substring(0, pos);
        }
        for (Iterator i = created.iterator(); i.hasNext();) {
            k = addKey((String) i.next());
            touch(parentOf(k));
        }
        save();
        return k.name;
    }

    synchronized void deleteKey(String path) throws RegistryException {
        refresh();
        Key k = (Key) keys.get(path);
        if (k == null)
            throw new NoSuchKeyException(path);
        Key parent = parentOf(k);
        if (parent == null)
            throw new RegistryException("a root key cannot be deleted", Registry.ERROR_ACCESS_DENIED);
        String prefix = k.name + "\\";
        for (Iterator i = keys.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (name.equalsIgnoreCase(k.name) || name.regionMatches(true, 0, prefix, 0, prefix.length()))
                i.remove();
        }
        touch(parent);
        save();
    }

    synchronized String getValue(String path, String name) throws RegistryException {
        refresh();
        String[] v = (String[]) existing(path).values.get(name);
        if (v == null)
            throw new NoSuchValueException(path + "@" + name);
        return v[1];
    }

    synchronized void setValue(String path, String name, String data) throws RegistryException {
        refresh();
        Key k = existing(path);
        String[] old = (String[]) k.values.get(name);
        if (old != null && old[1].equals(data))
            return;
        k.values.put(name, new String[] { old != null ? old[0] : name, data });
        touch(k);
        save();
    }

    synchronized void deleteValue(String path, String name) throws RegistryException {
        refresh();
        Key k = existing(path);
        if (k.values.remove(name) == null)
            throw new NoSuchValueException(path + "@" + name);
        touch(k);
        save();
    }

    synchronized Enumeration valueNames(String path) throws RegistryException {
        refresh();
        ArrayList names = new ArrayList();
        for (Iterator i = existing(path).values.values().iterator(); i.hasNext();)
            names.add(((String[]) i.next())[0]);
        return Collections.enumeration(names);
    }

    synchronized Enumeration subKeyNames(String path) throws RegistryException {
        refresh();
        String prefix = existing(path).name + "\\";
        ArrayList names = new ArrayList();
        for (Iterator i = keys.values().iterator(); i.hasNext();) {
            String name = ((Key) i.next()).name;
            if (name.length() > prefix.length()
                && name.regionMatches(true, 0, prefix, 0, prefix.length())
                && name.indexOf('\\', prefix.length()) == -1)
                names.add(name.substring(prefix.length()));
        }
        return Collections.enumeration(names);
    }

    /**
     * Waits until the key (or, with tree, anything below it) changes. The file is checked for
     * changes by other programs every second.
     */
    synchronized void waitForChange(String path, boolean tree) throws RegistryException {
        refresh();
        Key k = existing(path);
        long start = tree ? k.treeStamp : k.stamp;
        while (true) {
            try {
                wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RegistryException("interrupted waiting for a change of " + path, Registry.ERROR_ACCESS_DENIED);
            }
            refresh();
            k = existing(path);
            if ((tree ? k.treeStamp : k.stamp) != start)
                return;
        }
    }
}
