/*
 * Stand-in for the Windows UI framework's toolbar button click event
 * (com.ms.wfc.ui.ToolBarButtonClickEvent), which runs nowhere here: the data handed to its handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class ToolBarButtonClickEvent extends Event
{
    public ToolBarButton button;

    public ToolBarButtonClickEvent(ToolBarButton button)
    {
        this.button = button;
    }
}
