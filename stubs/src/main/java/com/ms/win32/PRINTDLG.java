/*
 * Stand-in for the Win32 struct PRINTDLG of the Windows Java VM's com.ms.win32
 * package, which runs nowhere here: a plain holder of the struct's fields.
 */
package com.ms.win32;

/**
 * The Win32 PRINTDLG also has instance, hook and template fields, which this stub lacks.
 */
public class PRINTDLG
{
    public int lStructSize;
    public int hwndOwner;
    public int hDevMode;
    public int hDevNames;
    public int hDC;
    public int Flags;
    public short nFromPage;
    public short nToPage;
    public short nMinPage;
    public short nMaxPage;
    public short nCopies;
}
