/*
 * Stands in for the appliance configuration database (sysdb) behind the com.cisco.aesop.sysdb
 * library: the database itself, kept as a tree of directories and properties files.
 */
package com.cisco.aesop.sysdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The configuration database, kept on disk.
 * <p>
 * Its root directory is named by the system property "com.cisco.aesop.sysdb.root"; without it,
 * it is conf/sysdb when that directory exists in the working directory, else sysdb there. A
 * database directory is a directory under the root (the path "/sw/local" is the directory
 * sw/local), a node is a properties file "&lt;node&gt;.properties" in it and an attribute is a key
 * of that file, for example sw/local/users/jdoe/Name.properties holding "givenName=John".
 * <p>
 * A producer may hand a node to a provider: the provider then may refuse each change of the node
 * (check), is told of each change (commit) and may answer reads (get).
 */
final class Store {

    static final String ROOT_PROPERTY = "com.cisco.aesop.sysdb.root";

    private static final String NODE_SUFFIX = ".properties";

    /** A node handed to a provider. */
    private static final class Handler {
        final sysdbProducer producer;
        final sysdbProvider provider;
        final String name;

        Handler(sysdbProducer producer, sysdbProvider provider, String name) {
            this.producer = producer;
            this.provider = provider;
            this.name = name;
        }
    }

    /** "directory path" + '\0' + "node" -> Handler */
    private static final Hashtable handlers = new Hashtable();

    private Store() {
    }

    static File root() {
        String r = System.getProperty(ROOT_PROPERTY);
        if (r != null) {
            return new File(r);
        }
        File conf = new File("conf", "sysdb");
        return conf.isDirectory() ? conf : new File("sysdb");
    }

    /**
     * @return the path as "/a/b", without empty segments; "/" for the root. A path is taken from
     * the root whether or not it starts with "/".
     * @exception nativeSysdbException if the path is null or holds "." or "..".
     */
    static String normalize(String path) {
        if (path == null) {
            throw new nativeSysdbException("no sysdb path");
        }
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(path, "/");
        while (st.hasMoreTokens()) {
            String segment = st.nextToken();
            if (segment.equals(".") || segment.equals("..")) {
                throw new nativeSysdbException("invalid sysdb path: " + path);
            }
            sb.append('/').append(segment);
        }
        return (sb.length() == 0) ? "/" : sb.toString();
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static File dirFile(String path) {
        return new File(root(), path.substring(1));
    }

    /**
     * @exception nativeSysdbException if the directory does not exist.
     */
    static void checkDir(String path) {
        if (!dirFile(path).isDirectory()) {
            throw new nativeSysdbException("no such sysdb directory: " + path);
        }
    }

    /**
     * @return the names of the subdirectories of a directory, sorted.
     */
    static List dirNames(String path) {
        List names = new ArrayList();
        File[] files = dirFile(path).listFiles();
        if (files == null) {
            throw new nativeSysdbException("no such sysdb directory: " + path);
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                names.add(files[i].getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * @return the names of the nodes of a directory, sorted.
     */
    static List nodeNames(String path) {
        List names = new ArrayList();
        File[] files = dirFile(path).listFiles();
        if (files == null) {
            throw new nativeSysdbException("no such sysdb directory: " + path);
        }
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isFile() && name.endsWith(NODE_SUFFIX) && name.length() > NODE_SUFFIX.length()) {
                names.add(name.substring(0, name.length() - NODE_SUFFIX.length()));
            }
        }
        Collections.sort(names);
        return names;
    }

    private static File nodeFile(String path, String node) {
        if (node == null || node.length() == 0 || node.indexOf('/') >= 0 || node.indexOf(File.separatorChar) >= 0) {
            throw new nativeSysdbException("invalid sysdb node name: " + node);
        }
        return new File(dirFile(path), node + NODE_SUFFIX);
    }

    /**
     * @return the attributes of a node, or null if the node does not exist.
     */
    private static synchronized Properties load(String path, String node) {
        File f = nodeFile(path, node);
        if (!f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try {
            InputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new nativeSysdbException("unable to read sysdb node " + path + "/" + node + ": " + e);
        }
        return p;
    }

    private static synchronized void store(String path, String node, String attr, String value) {
        checkDir(path);
        Properties p = load(path, node);
        if (p == null) {
            p = new Properties();
        }
        if (attr != null) {
            p.setProperty(attr, value);
        }
        try {
            OutputStream out = new FileOutputStream(nodeFile(path, node));
            try {
                p.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new nativeSysdbException("unable to write sysdb node " + path + "/" + node + ": " + e);
        }
    }

    private static Handler handler(String path, String node) {
        return (Handler)handlers.get(path + '\0' + node);
    }

    /**
     * Reads an attribute; a provider of the node may answer in place of the stored value.
     *
     * @exception nativeSysdbException if the directory, node or attribute does not exist, or the
     * value is not of the type.
     */
    static attrValue get(String path, String node, String attr, attrType type) {
        checkDir(path);
        Properties p = load(path, node);
        attrValue value = null;
        if (p != null && p.getProperty(attr) != null) {
            value = new attrValue(p.getProperty(attr));
        }
        Handler h = handler(path, node);
        if (h != null) {
            attrValue v = h.provider.get(h.producer, new sysdbAttr(path, node, attr), value);
            if (v != null) {
                value = v;
            }
        }
        if (value == null) {
            throw new nativeSysdbException((p == null ? "no such sysdb node: " : "no such sysdb attribute: ")
                                           + path + "/" + node + (p == null ? "" : "." + attr));
        }
        if (type == attrType.INT32) {
            value.int32();
        }
        return value;
    }

    /**
     * Writes an attribute, creating the node if needed; a provider of the node checks the change
     * first and is told of it after.
     *
     * @exception xactSysdbException if the provider refuses the change.
     * @exception nativeSysdbException if the directory does not exist or the write fails.
     */
    static void set(String path, String node, String attr, attrValue value) {
        checkDir(path);
        Handler h = handler(path, node);
        sysdbAttr a = new sysdbAttr(path, node, attr);
        if (h != null && !h.provider.check(h.producer, a, value)) {
            throw new xactSysdbException("change of " + path + "/" + node + "." + attr + " refused by " + h.name);
        }
        store(path, node, attr, value.str());
        if (h != null) {
            h.provider.commit(h.producer, a, value);
        }
    }

    /**
     * Creates the directory of a producer, and a node of it if not there yet.
     */
    static void create(String path, String node) {
        File d = dirFile(path);
        if (!d.isDirectory() && !d.mkdirs()) {
            throw new nativeSysdbException("unable to create sysdb directory: " + path);
        }
        if (node != null && load(path, node) == null) {
            store(path, node, null, null);
        }
    }

    static void handle(String path, String node, sysdbProducer producer, sysdbProvider provider, String name) {
        handlers.put(path + '\0' + node, new Handler(producer, provider, name));
    }
}
