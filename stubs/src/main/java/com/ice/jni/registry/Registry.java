/*
 * Stands in for the ICE JNI Windows registry library (com.ice.jni.registry); the registry is kept
 * in a properties file (see RegistryStore) instead of the Windows registry.
 */
package com.ice.jni.registry;

/**
 * The root keys of the registry and the texts of its error codes.
 */
public class Registry {

    static final int ERROR_SUCCESS = 0;
    static final int ERROR_FILE_NOT_FOUND = 2;
    static final int ERROR_ACCESS_DENIED = 5;
    static final int ERROR_WRITE_FAULT = 29;
    static final int ERROR_READ_FAULT = 30;
    static final int ERROR_BAD_NETPATH = 53;
    static final int ERROR_INVALID_PARAMETER = 87;
    static final int ERROR_KEY_DELETED = 1018;

    public static final RegistryKey HKEY_CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT", RegistryKey.ACCESS_ALL);
    public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER", RegistryKey.ACCESS_ALL);
    public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE", RegistryKey.ACCESS_ALL);
    public static final RegistryKey HKEY_USERS = new RegistryKey("HKEY_USERS", RegistryKey.ACCESS_ALL);
    public static final RegistryKey HKEY_PERFORMANCE_DATA = new RegistryKey("HKEY_PERFORMANCE_DATA", RegistryKey.ACCESS_ALL);
    public static final RegistryKey HKEY_CURRENT_CONFIG = new RegistryKey("HKEY_CURRENT_CONFIG", RegistryKey.ACCESS_ALL);
    public static final RegistryKey HKEY_DYN_DATA = new RegistryKey("HKEY_DYN_DATA", RegistryKey.ACCESS_ALL);

    private Registry() {
    }

    /**
     * Returns the text of a Win32 registry error code.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
        case ERROR_SUCCESS:           return "The operation completed successfully";
        case ERROR_FILE_NOT_FOUND:    return "The system cannot find the file specified";
        case ERROR_ACCESS_DENIED:     return "Access is denied";
        case ERROR_WRITE_FAULT:       return "The system cannot write to the specified device";
        case ERROR_READ_FAULT:        return "The system cannot read from the specified device";
        case ERROR_BAD_NETPATH:       return "The network path was not found";
        case ERROR_INVALID_PARAMETER: return "The parameter is incorrect";
        case ERROR_KEY_DELETED:       return "Illegal operation attempted on a registry key that has been marked for deletion";
        default:                      return "Registry error " + errorCode;
        }
    }
}
