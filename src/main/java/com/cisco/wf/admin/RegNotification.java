package com.cisco.wf.admin;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

/**
 * Tells the SNMP agent that a configuration changed: writes the given value as the default
 * value of a key below HKEY_LOCAL_MACHINE, which the agent watches.
 */
public class RegNotification
{
    /**
     * Failures are printed; the caller goes on.
     *
     * @param key the key below HKEY_LOCAL_MACHINE, created when missing
     * @param value the text to write
     */
    public static void notify(String key, String value)
    {
        try
        {
            // Opens the key below HKEY_LOCAL_MACHINE, or creates it when it is missing.
            RegistryKey regKey = Registry.HKEY_LOCAL_MACHINE.createSubKey(key, "", 4);
            // The empty value name addresses the key's default value.
            regKey.setValue("", new RegStringValue(regKey, "", value));
        }
        catch (RegistryException e)
        {
            // Only RegistryException is caught. Any other exception reaches the caller.
            e.printStackTrace();
        }
    }
}
