/*
 * Stand-in for the Windows UI framework's resource lookup interface
 * (com.ms.wfc.core.IResourceManager), which runs nowhere here.
 */
package com.ms.wfc.core;

public interface IResourceManager
{
    public Object getObject(String name);

    public String getString(String name);

    public int getInt(String name);
}
