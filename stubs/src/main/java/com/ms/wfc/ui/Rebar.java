/*
 * Stand-in for the Windows UI framework's rebar
 * (com.ms.wfc.ui.Rebar), which runs nowhere here: holds its bands and
 * settings and draws nothing.
 */
package com.ms.wfc.ui;

public class Rebar extends Control
{
    private RebarBand[] bands = new RebarBand[0];
    private ImageList imageList;

    public Rebar()
    {
    }

    public void setBands(RebarBand[] bands)
    {
        this.bands = bands.clone();
    }

    public void setImageList(ImageList imageList)
    {
        this.imageList = imageList;
    }
}
