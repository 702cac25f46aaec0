/*
 * Stand-in for the Windows UI framework's file helper (com.ms.wfc.io.File),
 * which runs nowhere here: path helpers over java.io.File.
 */
package com.ms.wfc.io;

public class File
{
    /**
     * The directory part of a path, without the trailing separator; "" when
     * the path names no directory. Both '\' and '/' separate.
     */
    public static String getDirectory(String path)
    {
        int i = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
        if (i < 0)
            return "";
        return path.substring(0, i);
    }

    /** The absolute form of a path. */
    public static String getFullPath(String path)
    {
        return new java.io.File(path).getAbsolutePath();
    }
}
