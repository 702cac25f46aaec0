/*
 * Holds an image as either an Image or a byte stream; the other stays null.
 */
package com.cisco.wfframework.obj;

import java.awt.Image;
import java.io.InputStream;

public class WFImageInfo
{
	public Image image = null;
	public InputStream bits = null;

	public WFImageInfo(Image img)
	{
		image = img;
	}

	public WFImageInfo(InputStream str)
	{
		bits = str;
	}
}
