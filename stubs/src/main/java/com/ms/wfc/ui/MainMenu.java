/*
 * Stand-in for the Windows UI framework's main menu bar
 * (com.ms.wfc.ui.MainMenu), which runs nowhere here: holds its items.
 */
package com.ms.wfc.ui;

public class MainMenu extends Menu
{
    public MainMenu()
    {
    }
}
