/*
 * Stand-in for the Windows UI framework's text label
 * (com.ms.wfc.ui.Label), which runs nowhere here: holds its state and
 * draws nothing.
 */
package com.ms.wfc.ui;

public class Label extends Control
{
    public Label()
    {
    }
}
