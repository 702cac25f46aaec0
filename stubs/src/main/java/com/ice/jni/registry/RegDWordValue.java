/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

/**
 * A 32 bit number (REG_DWORD) value.
 */
public class RegDWordValue extends RegistryValue {

    private final int data;

    public RegDWordValue(RegistryKey key, String name, int type, int data) {
        super(key, name, type);
        this.data = data;
    }

    public int getData() {
        return data;
    }

    String encode() {
        return export();
    }

    String export() {
        String h = Integer.toHexString(data);
        return "dword:" + "00000000".substring(h.length()) + h;
    }
}
