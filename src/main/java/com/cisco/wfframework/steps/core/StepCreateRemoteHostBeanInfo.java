/*
 * Supplies the JavaBeans metadata for the Create Remote Java Object step: it links the step class
 * to its customizer panel and display name, chains in the superclass's bean info, and returns the
 * color 16x16 or 32x32 icon as either an image or a bitmap stream.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class StepCreateRemoteHostBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	private final Class  beanClass = StepCreateRemoteHost.class;

	public StepCreateRemoteHostBeanInfo()
	{
	}


	public BeanInfo[] getAdditionalBeanInfo()
	{  
		try
		{
			BeanInfo[] bi = new BeanInfo[1];
	
			// Adds the superclass's bean info so inherited properties stay visible; an
			// introspection failure is rethrown as an unchecked Error.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		}
		catch(IntrospectionException e)
		{
			throw new Error(e.toString());	
		}
	}
	
	
	public BeanDescriptor getBeanDescriptor()
	{
		// Pairing the step class with this customizer is what makes a builder open that editing
		// panel for the step.
		BeanDescriptor bd = new BeanDescriptor(beanClass, StepCreateRemoteHostCustomizer.class);
		bd.setDisplayName ("Create Remote Java Object");
		return bd;
	}


	public Image getIcon(int nIconKind)
	{
		Image img = null;
		
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
		   img = loadImage("StepCreateRemoteHostIconColor16.gif");
		   return img;
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
		   img = loadImage("StepCreateRemoteHostIconColor32.gif"); 
		   return img;
		}         
		// Any other icon kind, such as monochrome, gets no icon.
		return null;	
	}


	public InputStream getBitmapInputStream(int nIconKind)
	{
	    InputStream fs = null;
	    if (nIconKind == BeanInfo.ICON_COLOR_16x16)
	    {
	        // The name resolves relative to this class's package, and the stream is null if the
	        // resource is absent.
	        fs = getClass().getResourceAsStream("StepCreateRemoteHostIconColor16.bmp");
	        return fs;
	    }
	    else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
	   	{
	        fs = getClass().getResourceAsStream("StepCreateRemoteHostIconColor32.bmp");
		   	return fs;
		}	
	    return null;
	}
}
