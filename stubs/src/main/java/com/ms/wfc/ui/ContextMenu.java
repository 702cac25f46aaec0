/*
 * Stand-in for the Windows UI framework's context menu
 * (com.ms.wfc.ui.ContextMenu), which runs nowhere here: holds its items;
 * onPopup raises the popup event, as opening the menu would.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;

public class ContextMenu extends Menu
{
    private static final Object EVENT_POPUP = "popup";

    public ContextMenu()
    {
    }

    public void addOnPopup(EventHandler handler)
    {
        addEventHandler(EVENT_POPUP, handler);
    }

    public void onPopup(Event e)
    {
        raiseEvent(EVENT_POPUP, e);
    }
}
