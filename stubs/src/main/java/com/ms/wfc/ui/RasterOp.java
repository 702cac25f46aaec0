/*
 * Stand-in for the Windows UI framework's raster operations
 * (com.ms.wfc.ui.RasterOp), which run nowhere here: the values the code uses.
 */
package com.ms.wfc.ui;

public class RasterOp
{
    public static final int SOURCE = 0x00CC0020;

    private RasterOp() {}
}
