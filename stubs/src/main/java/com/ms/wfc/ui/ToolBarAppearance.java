/*
 * Stand-in for the Windows UI framework's toolbar looks
 * (com.ms.wfc.ui.ToolBarAppearance), which run nowhere here: the values the code uses.
 */
package com.ms.wfc.ui;

public class ToolBarAppearance
{
    public static final int FLAT = 1;

    private ToolBarAppearance() {}
}
