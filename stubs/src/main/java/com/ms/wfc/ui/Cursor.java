/*
 * Stand-in for the Windows UI framework's mouse cursor
 * (com.ms.wfc.ui.Cursor), which runs nowhere here: the cursor shapes the
 * code names, held by the controls they are set on.
 */
package com.ms.wfc.ui;

public class Cursor
{
    public static final Cursor HSPLIT = new Cursor();
    public static final Cursor VSPLIT = new Cursor();

    private Cursor()
    {
    }
}
