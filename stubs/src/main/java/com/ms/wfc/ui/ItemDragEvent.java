/*
 * Stand-in for the Windows UI framework's item drag event
 * (com.ms.wfc.ui.ItemDragEvent), which runs nowhere here: the data handed to its handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class ItemDragEvent extends Event
{
    public ItemDragEvent()
    {
    }
}
