/*
 * Stand-in for the Windows UI framework's tab page
 * (com.ms.wfc.ui.TabPage), which runs nowhere here: holds its state and
 * draws nothing.
 */
package com.ms.wfc.ui;

public class TabPage extends Control
{
    public TabPage()
    {
    }
}
