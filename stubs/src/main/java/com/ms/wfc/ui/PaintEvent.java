/*
 * Stand-in for the Windows UI framework's paint event
 * (com.ms.wfc.ui.PaintEvent), which runs nowhere here: the data handed to its handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class PaintEvent extends Event
{
    public PaintEvent()
    {
    }
}
