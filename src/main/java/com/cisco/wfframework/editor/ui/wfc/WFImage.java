package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.obj.WFImageInfo;
import com.ms.wfc.io.MemoryStream;
import com.ms.wfc.ui.Bitmap;
import com.ms.wfc.ui.Image;

import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.InputStream;

/**
 * This is the implementation of WFImage for the WFC UI
 */
public class WFImage
{
	private Image image;


	/**
	 * Creates a WFImage from the given WFImageInfo, using the AWT image
	 * if there is one and the bits stream otherwise.
	 */
	public static WFImage createImage(WFImageInfo info)
	{
		if(info.image != null)
			return new WFImage(info.image);
		return new WFImage(info.bits);
	}

	/**
	 * Creates a WFImage from an AWT image.
	 */
	private WFImage(java.awt.Image im)
	{
		// A width and height of -1 grab the whole image; false keeps the image's own color model.
		PixelGrabber grabber=new PixelGrabber(im, 0, 0, -1, -1, false);
		try{
			grabber.grabPixels();
		}catch(InterruptedException e){}
		java.awt.image.ColorModel model = grabber.getColorModel();
		model.getPixelSize();
		int height = grabber.getHeight();
		int width = grabber.getWidth();

		Object ob = grabber.getPixels();
		
		int[] pixels = new int[height*width];
		// Four bytes per pixel in blue, green, red, extra order, which is the layout of a 32-bit
		// bitmap.
		byte[] bits = new byte[height*width*4];
		if (ob instanceof int[])
		{
			pixels = (int[])ob;
			
			for (int i = 0; i < height*width; i++)
			{
				//For each pixel store the color info as BGR plus an empty byte
				bits[4*i+3] = 0;

				bits[4*i+2] = (byte)model.getRed(pixels[i]);

				bits[4*i+1] = (byte)model.getGreen(pixels[i]);

				bits[4*i]   = (byte)model.getBlue(pixels[i]);

				
			}

		}
		// For byte pixels each value is an index into the color model. Because of the integer
		// division, multiplier is 1 only at full alpha (255) and 0 otherwise, which clears the
		// color bytes of partly transparent pixels.
		if (ob instanceof byte[])
		{
			byte [] temp = new byte[height*width*4];
			temp = (byte[])ob;
			int alpha;
			for (int i = 0; i < height*width; i++)
			{
				alpha = model.getAlpha((int)(temp[i])&0x000000ff);
				byte multiplier = (byte)(alpha/255);
					//For each pixel store the color info as BGR plus alpha
				bits[4*i+3] = (byte)alpha;

				bits[4*i] = (byte)(model.getBlue((int)(temp[i])&0x000000ff)*multiplier);

				bits[4*i+1] = (byte)(model.getGreen((int)(temp[i])&0x000000ff)*multiplier);

				bits[4*i+2] = (byte)(model.getRed((int)(temp[i])&0x000000ff)*multiplier);
				
			}
		}
				
		// Pairs of bytes are packed big-endian into shorts. For example, bytes 0x12 and 0x34 give
		// 0x1234; the low byte is masked so its sign does not spread.
		short[] pix = new short[height*width*2];
		//Change between the bytes to shorts
		for(int i = 0; i < height*width*2;i++)
		{
			pix[i] = bits[i*2];
			pix[i] <<= 8;
			pix[i] |= (bits[i*2+1] & 0xff);
		}


		//Create the bitmap here
		image = new Bitmap(width,height,1,32,pix);
	}

	private WFImage(InputStream stream)
	{
		MemoryStream str = new MemoryStream(stream);
		image = new Bitmap(str);
	}

	/**
	 * Returns the WFC image that is represented by this
	 */
	public Image getImage()
	{

		return image;
	}
}
