/*
 * Stand-in for the Windows UI framework's image list color depths
 * (com.ms.wfc.ui.ColorDepth), which run nowhere here: the values the code uses.
 */
package com.ms.wfc.ui;

public class ColorDepth
{
    public static final int DEPTH8BIT = 8;

    private ColorDepth() {}
}
