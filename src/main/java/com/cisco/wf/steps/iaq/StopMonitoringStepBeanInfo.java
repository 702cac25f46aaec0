/*
 * JavaBeans metadata for the stop-monitor step. It supplies a descriptor that names the customizer
 * class and the display name, the superclass bean info as additional info, and images and bitmap
 * streams for each icon kind. Class objects are resolved by name through class$ and cached in
 * static fields.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class StopMonitoringStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport 
{
	/**
	 * The step class is resolved on first construction and the static cache is reused by later
	 * instances.
	 */
	private final Class beanClass = stopMonitoringStepClass == null ? (stopMonitoringStepClass = class$("com.cisco.wf.steps.iaq.StopMonitoringStep")) : stopMonitoringStepClass;
	public BeanInfo [] getAdditionalBeanInfo() 
	{
	    try 
	    {
    	   BeanInfo bi[] = new BeanInfo[1];
    	   // Introspecting the step's superclass lets the properties it inherits appear alongside
    	   // this class's descriptor. Introspection failure is rethrown as an Error.
    	   bi[0]=Introspector.getBeanInfo(beanClass.getSuperclass());  // Retrieve the super.getBeanInfo
    	   return bi;
         }
         catch(IntrospectionException e) 
         {
         	throw new Error("HiHi"+e.toString()); 
         }
    }
    
    public BeanDescriptor getBeanDescriptor() 
    {
      // The customizer class is resolved lazily, in the same way as the step class.
      BeanDescriptor bd = new BeanDescriptor(beanClass, customizerClass == null ? (customizerClass = class$("com.cisco.wf.steps.iaq.StopMonitoringStepCustomizer")) : customizerClass );
      bd.setDisplayName("Stop Monitor"); 
      return bd;
   }
    
	static Class customizerClass;
	static Class stopMonitoringStepClass;

	public Image getIcon(int iconKind) 
	{
		// Only the 16x16 and 32x32 color kinds have images. Monochrome kinds get null.
		if (iconKind == BeanInfo.ICON_COLOR_16x16) 
		{
			Image img = loadImage("Icon16.gif");
			return img;
		}
		else if (iconKind == BeanInfo.ICON_COLOR_32x32) 
		{
			Image img = loadImage("Icon32.gif");
			return img;
		}
		else 
		{
			return null;
		}
	}
    
	public InputStream getBitmapInputStream(int iconKind) 
	{
		if (iconKind == BeanInfo.ICON_COLOR_16x16)
		{
			// Resource names are resolved relative to this class's package, and null is returned
			// if the resource is absent.
			InputStream fs = getClass().getResourceAsStream("StepStopMonitoring16.bmp");
			return fs;
		}
		else if (iconKind == BeanInfo.ICON_COLOR_32x32) 
		{
			InputStream fs = getClass().getResourceAsStream("StepStopMonitoring32.bmp");
			return fs;
		}
		else 
		{
			return null;
		}
	}

	// Resolves a class by name, turning a missing class into a NoClassDefFoundError.
	static Class class$(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
