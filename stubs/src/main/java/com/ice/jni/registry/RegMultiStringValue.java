/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

import java.io.ByteArrayOutputStream;

/**
 * A list of strings (REG_MULTI_SZ) value.
 */
public class RegMultiStringValue extends RegistryValue {

    private final String[] data;

    public RegMultiStringValue(RegistryKey key, String name, String[] data) {
        super(key, name, REG_MULTI_SZ);
        this.data = data.clone();
    }

    public String[] getData() {
        return data.clone();
    }

    String encode() {
        StringBuffer sb = new StringBuffer("multi:");
        for (int i = 0; i < data.length; i++) {
            if (i > 0)
                sb.append(',');
            String s = data[i];
            for (int j = 0; j < s.length(); j++) {
                char c = s.charAt(j);
                if (c == ',' || c == '\\')
                    sb.append('\\');
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** REGEDIT4 writes the strings as their bytes, each ended by a 0, then a last 0. */
    String export() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            byte[] b = bytes(data[i]);
            out.write(b, 0, b.length);
            out.write(0);
        }
        out.write(0);
        return "hex(7):" + toHex(out.toByteArray());
    }
}
