/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

/**
 * The value named does not exist in the key.
 */
public class NoSuchValueException extends RegistryException {

    public NoSuchValueException(String message) {
        super(message, Registry.ERROR_FILE_NOT_FOUND);
    }
}
