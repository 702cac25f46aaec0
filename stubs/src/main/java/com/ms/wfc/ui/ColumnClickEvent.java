/*
 * Stand-in for the Windows UI framework's list view column click event
 * (com.ms.wfc.ui.ColumnClickEvent), which runs nowhere here: the data handed to its handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class ColumnClickEvent extends Event
{
    public int column;

    public ColumnClickEvent(int column)
    {
        this.column = column;
    }
}
