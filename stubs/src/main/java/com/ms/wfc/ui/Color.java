/*
 * Stand-in for the Windows UI framework's color (com.ms.wfc.ui.Color), which
 * runs nowhere here: an RGB value; the system colors the code names hold the
 * usual Windows defaults.
 */
package com.ms.wfc.ui;

public class Color
{
    public static final Color CONTROL = new Color(0xC0C0C0);
    public static final Color WINDOW = new Color(0xFFFFFF);

    private int rgb;

    private Color(int rgb)
    {
        this.rgb = rgb;
    }
}
