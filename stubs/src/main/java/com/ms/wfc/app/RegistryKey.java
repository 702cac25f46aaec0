/*
 * Stand-in for the Windows UI framework's registry key
 * (com.ms.wfc.app.RegistryKey), which runs nowhere here: an in-memory key
 * holding named values and sub keys. Names match without regard to case,
 * as in the registry; paths are separated by '\'.
 */
package com.ms.wfc.app;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class RegistryKey
{
    private Hashtable subKeys = new Hashtable();
    private Hashtable values = new Hashtable();

    RegistryKey()
    {
    }

    /** Opens the key at the path below this one, making the keys missing on the way. */
    public synchronized RegistryKey createSubKey(String path)
    {
        RegistryKey key = this;
        StringTokenizer st = new StringTokenizer(path, "\\");
        while (st.hasMoreTokens()) {
            String part = st.nextToken();
            synchronized (key.subKeys) {
                RegistryKey sub = (RegistryKey)key.subKeys.get(part.toLowerCase());
                if (sub == null) {
                    sub = new RegistryKey();
                    key.subKeys.put(part.toLowerCase(), sub);
                }
                key = sub;
            }
        }
        return key;
    }

    /** The key at the path below this one, or null when there is none. */
    public RegistryKey getSubKey(String path)
    {
        RegistryKey key = this;
        StringTokenizer st = new StringTokenizer(path, "\\");
        while (st.hasMoreTokens() && key != null)
            key = (RegistryKey)key.subKeys.get(st.nextToken().toLowerCase());
        return key;
    }

    /** The value of the name, or null when the key holds none. */
    public Object getValue(String valueName)
    {
        return values.get(valueName.toLowerCase());
    }

    public void setValue(String valueName, Object value)
    {
        values.put(valueName.toLowerCase(), value);
    }

    public int getValueCount()
    {
        return values.size();
    }

    /** The key and its values stay in memory after it is closed. */
    public void close()
    {
    }
}
