/*
 * Stand-in for the Windows UI framework's rebar band
 * (com.ms.wfc.ui.RebarBand), which runs nowhere here: holds its settings.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;

public class RebarBand extends Component
{
    private boolean bandBreak;
    private Control childControl;
    private boolean childEdge;
    private int idealWidth;
    private int initialHeight;
    private int maxInitialHeight;
    private int minChildHeight;
    private int width;

    public RebarBand()
    {
    }

    public void setBandBreak(boolean b)
    {
        bandBreak = b;
    }

    public void setChildControl(Control control)
    {
        childControl = control;
    }

    public void setChildEdge(boolean b)
    {
        childEdge = b;
    }

    public void setIdealWidth(int w)
    {
        idealWidth = w;
    }

    public void setInitialHeight(int h)
    {
        initialHeight = h;
    }

    public void setMaxInitialHeight(int h)
    {
        maxInitialHeight = h;
    }

    public void setMinChildHeight(int h)
    {
        minChildHeight = h;
    }

    public void setWidth(int w)
    {
        width = w;
    }
}
