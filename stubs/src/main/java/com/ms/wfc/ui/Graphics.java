/*
 * Stand-in for the Windows UI framework's drawing surface
 * (com.ms.wfc.ui.Graphics), which runs nowhere here. Nothing is drawn: the
 * draw calls do nothing; text is measured with the AWT default font on a
 * 96 dots-per-inch device.
 */
package com.ms.wfc.ui;

import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class Graphics
{
    private static final java.awt.Font FONT = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);
    private static final int DOTS_PER_INCH = 96;
    private static int lastHandle = 0;

    private int handle;

    protected Graphics(int handle)
    {
        this.handle = handle;
    }

    static synchronized int newHandle()
    {
        return ++lastHandle;
    }

    public int getHandle()
    {
        return handle;
    }

    /** Lets go of the device handle. */
    protected void destroyHandle()
    {
        handle = 0;
    }

    public void drawImage(Image image, Point pt)
    {
    }

    public void drawImage(Image image, int x, int y, int width, int height, boolean stretch)
    {
    }

    public void drawImage(Image image, int x, int y, int width, int height, boolean stretch, int rasterOp)
    {
    }

    public void drawString(String s, Point pt)
    {
    }

    /** Width and height of the text in device units. */
    public Point getTextSize(String s)
    {
        Rectangle2D r = FONT.getStringBounds(s, CONTEXT);
        int h = (int)Math.ceil(FONT.getLineMetrics(s, CONTEXT).getHeight());
        return new Point((int)Math.ceil(r.getWidth()), h);
    }

    /** Device units for a length in inches. */
    public int getLogicalSizeX(float inches)
    {
        // Always 96 here, unlike the framework, which reads the device's own resolution, so
        // printers and other screens differ.
        return Math.round(inches * DOTS_PER_INCH);
    }

    public int getLogicalSizeY(float inches)
    {
        return Math.round(inches * DOTS_PER_INCH);
    }
}
