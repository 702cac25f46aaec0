/*
 * Stand-in for the Windows UI framework's tab control base class
 * (com.ms.wfc.ui.TabBase), which runs nowhere here: holds its state
 * and draws nothing.
 */
package com.ms.wfc.ui;

public class TabBase extends Control
{
    private int selectedIndex = -1;

    public TabBase()
    {
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }
}
