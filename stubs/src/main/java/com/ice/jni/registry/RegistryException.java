/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore).
 */
package com.ice.jni.registry;

/**
 * A failed registry operation, with its Win32 error code.
 */
public class RegistryException extends Exception {

    private final int errorCode;

    public RegistryException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
