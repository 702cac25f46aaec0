/*
 * Stand-in for the Windows UI framework's image list stream
 * (com.ms.wfc.ui.ImageListStreamer), which runs nowhere here; the code only
 * casts designer resources to it, and those are not in the tree.
 */
package com.ms.wfc.ui;

public class ImageListStreamer
{
    private ImageListStreamer()
    {
    }
}
