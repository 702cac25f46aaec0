/*
 * Stand-in for the Windows UI framework's registry roots
 * (com.ms.wfc.app.Registry), which run nowhere here: in-memory key trees
 * that live as long as the process.
 */
package com.ms.wfc.app;

public final class Registry
{
    public static final RegistryKey CURRENT_USER = new RegistryKey();
    public static final RegistryKey LOCAL_MACHINE = new RegistryKey();

    private Registry() {}
}
