/*
 * Stand-in for the Windows UI framework's tab control
 * (com.ms.wfc.ui.TabControl), which runs nowhere here: holds its state and
 * draws nothing; its tab pages are its child controls.
 */
package com.ms.wfc.ui;

public class TabControl extends TabBase
{
    public TabControl()
    {
    }
}
