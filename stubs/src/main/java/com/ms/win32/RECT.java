/*
 * Stand-in for the Win32 struct RECT of the Windows Java VM's com.ms.win32
 * package, which runs nowhere here: a plain holder of the struct's fields.
 */
package com.ms.win32;

/**
 * The Win32 RECT also has right and bottom, which this stub lacks.
 */
public class RECT
{
    public int left;
    public int top;
}
