/*
 * Stand-in for the Windows UI framework's resource manager
 * (com.ms.wfc.core.ResourceManager), which runs nowhere here. The real one
 * reads the form designer's binary "<name>.resources" files (images, icons,
 * sizes, texts); none of them is in the tree, so no name is found: objects
 * and strings answer null, ints 0.
 */
package com.ms.wfc.core;

public class ResourceManager implements IResourceManager
{
    public ResourceManager(Object owner, String baseName)
    {
    }

    public Object getObject(String name)
    {
        return null;
    }

    public String getString(String name)
    {
        return null;
    }

    public int getInt(String name)
    {
        return 0;
    }
}
