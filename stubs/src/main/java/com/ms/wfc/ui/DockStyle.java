/*
 * Stand-in for the Windows UI framework's docking sides
 * (com.ms.wfc.ui.DockStyle), which run nowhere here: the values the code uses.
 */
package com.ms.wfc.ui;

public class DockStyle
{
    public static final int TOP = 1;
    public static final int FILL = 5;

    private DockStyle() {}
}
