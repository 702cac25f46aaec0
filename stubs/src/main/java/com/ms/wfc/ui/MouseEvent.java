/*
 * Stand-in for the Windows UI framework's mouse event
 * (com.ms.wfc.ui.MouseEvent), which runs nowhere here: the data handed to its handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class MouseEvent extends Event
{
    public int button;
    public int x;
    public int y;

    public MouseEvent(int button, int x, int y)
    {
        this.button = button;
        this.x = x;
        this.y = y;
    }
}
