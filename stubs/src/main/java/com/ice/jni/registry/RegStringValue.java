/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

/**
 * A string (REG_SZ) value.
 */
public class RegStringValue extends RegistryValue {

    private final String data;

    public RegStringValue(RegistryKey key, String name, String data) {
        super(key, name, REG_SZ);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    String encode() {
        if (data.startsWith("dword:") || data.startsWith("hex:") || data.startsWith("multi:")
            || data.startsWith("sz:"))
            return "sz:" + data;
        return data;
    }

    String export() {
        return quote(data);
    }
}
