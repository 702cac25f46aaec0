/*
 * Stand-in for the Windows UI framework's image base class
 * (com.ms.wfc.ui.Image), which runs nowhere here.
 */
package com.ms.wfc.ui;

public abstract class Image
{
}
