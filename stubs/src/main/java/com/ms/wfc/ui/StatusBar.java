/*
 * Stand-in for the Windows UI framework's status bar
 * (com.ms.wfc.ui.StatusBar), which runs nowhere here: holds its state and
 * draws nothing.
 */
package com.ms.wfc.ui;

public class StatusBar extends Control
{
    public StatusBar()
    {
    }
}
