/*
 * Class loader that sends every class and resource lookup to the system class loader. Its
 * constructor is private, so callers use the single shared instance.
 */
package com.cisco.util;

import java.io.InputStream;
import java.net.URL;

class SystemClassLoader extends ClassLoader
{

    private SystemClassLoader()
    {
    }

    /**
     * The resolve flag is not used; the result comes straight from findSystemClass.
     */
    protected Class loadClass(String name, boolean resolve)
        throws ClassNotFoundException
    {
        return findSystemClass(name);
    }

    public InputStream getResourceAsStream(String name)
    {
        return ClassLoader.getSystemResourceAsStream(name);
    }

    public URL getResource(String name)
    {
        return ClassLoader.getSystemResource(name);
    }

    static final ClassLoader instance = new SystemClassLoader();

}
