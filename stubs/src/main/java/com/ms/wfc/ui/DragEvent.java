/*
 * Stand-in for the Windows UI framework's drag and drop event
 * (com.ms.wfc.ui.DragEvent), which runs nowhere here: the data handed to its handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.app.IDataObject;
import com.ms.wfc.core.Event;

public class DragEvent extends Event
{
    public IDataObject data;
    public int effect;
    public int x;
    public int y;

    public DragEvent(IDataObject data, int x, int y, int effect)
    {
        this.data = data;
        this.x = x;
        this.y = y;
        this.effect = effect;
    }
}
