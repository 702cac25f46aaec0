/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

/**
 * A binary (REG_BINARY) value.
 */
public class RegBinaryValue extends RegistryValue {

    private final byte[] data;

    public RegBinaryValue(RegistryKey key, String name, byte[] data) {
        super(key, name, REG_BINARY);
        this.data = data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    String encode() {
        return export();
    }

    String export() {
        return "hex:" + toHex(data);
    }
}
