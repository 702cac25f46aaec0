/*
 * Stand-in for the Windows UI framework's splitter bar
 * (com.ms.wfc.ui.Splitter), which runs nowhere here: holds its state and
 * draws nothing.
 */
package com.ms.wfc.ui;

public class Splitter extends Control
{
    public Splitter()
    {
    }
}
