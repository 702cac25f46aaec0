/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

/**
 * The key named does not exist.
 */
public class NoSuchKeyException extends RegistryException {

    public NoSuchKeyException(String message) {
        super(message, Registry.ERROR_FILE_NOT_FOUND);
    }
}
