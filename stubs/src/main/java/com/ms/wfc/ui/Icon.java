/*
 * Stand-in for the Windows UI framework's icon (com.ms.wfc.ui.Icon), which
 * runs nowhere here; the code only casts designer resources to it.
 */
package com.ms.wfc.ui;

public class Icon extends Image
{
    private Icon()
    {
    }
}
