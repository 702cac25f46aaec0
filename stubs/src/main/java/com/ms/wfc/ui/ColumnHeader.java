/*
 * Stand-in for the Windows UI framework's list view column header
 * (com.ms.wfc.ui.ColumnHeader), which runs nowhere here: holds
 * its text and width.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;

public class ColumnHeader extends Component
{
    private String text = "";
    private int width = 60;

    public ColumnHeader()
    {
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }
}
