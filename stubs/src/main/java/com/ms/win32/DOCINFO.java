/*
 * Stand-in for the Win32 struct DOCINFO of the Windows Java VM's com.ms.win32
 * package, which runs nowhere here: a plain holder of the struct's fields.
 */
package com.ms.win32;

public class DOCINFO
{
    public int cbSize;
    public String lpszDocName;
    public String lpszOutput;
    public String lpszDatatype;
    public int fwType;
}
