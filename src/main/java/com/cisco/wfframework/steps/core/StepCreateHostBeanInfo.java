/*
 * Describes StepCreateHost to the JavaBeans machinery and to the step UI. It loads the bean class
 * and its customizer class by name on first use and caches them in static fields. It then reports
 * the superclass BeanInfo as extra info, a descriptor carrying the customizer and a display name,
 * and 16x16 and 32x32 colour icons both as loaded GIF images and as BMP resource streams.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanInfo;
import java.io.InputStream;

//
//  BeanInfo for StepCreateHost
//
//
public class StepCreateHostBeanInfo extends java.beans.SimpleBeanInfo implements WFJBStepUISupport
{

	//===============================================================
	//	Variables
	//===============================================================
	private final Class beanClass = stepCreateHostClass == null
			? (stepCreateHostClass = loadClass("com.cisco.wfframework.steps.core.StepCreateHost"))
			: stepCreateHostClass;
	
	//===============================================================
	//  BeanInfo Methods
	//===============================================================

	// Provide additional BeanInfo objects.
	// Returns the BeanInfo of StepCreateHost's superclass.
	//
	public java.beans.BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			java.beans.BeanInfo[] bi = new java.beans.BeanInfo[1];

			// Introspecting the superclass lets the inherited step properties appear along with
			// this bean's own.
			bi[0] = java.beans.Introspector.getBeanInfo(beanClass.getSuperclass());

			return bi;
		}
		catch( java.beans.IntrospectionException e )
		{
			// IntrospectionException is checked, so it is rethrown as an Error.
			throw new Error( e.toString());
		}
	}
	// Returns the BeanDescriptor for this bean.
	public java.beans.BeanDescriptor getBeanDescriptor()
	{
		// The customizer class is loaded once and cached in a static field, like the bean class.
		java.beans.BeanDescriptor bd = new java.beans.BeanDescriptor( beanClass, stepCreateHostCustomizerClass == null
				? (stepCreateHostCustomizerClass = loadClass("com.cisco.wfframework.steps.core.StepCreateHostCustomizer"))
				: stepCreateHostCustomizerClass );
		bd.setDisplayName( "Create Java Object" );
		return bd;
	}

	public java.awt.Image getIcon(int nIconKind)
	{
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			java.awt.Image img = loadImage("StepCreateHostIconColor16.gif");

			return img;
		}
		if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			java.awt.Image img = loadImage("StepCreateHostIconColor32.gif");

			return img;
		}
		// Monochrome and any other icon kinds get no image.
		return null;
	}

    /**
     * Gives the same two icon sizes as BMP data for the step UI, read as resources relative to
     * this class's package.
     */
    public InputStream getBitmapInputStream(int nIconKind)
    {
        // resources are looked up in this class's package directory
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
            return getClass().getResourceAsStream("StepCreateHostIconColor16.bmp");
        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
            return getClass().getResourceAsStream("StepCreateHostIconColor32.bmp");
        return null;
    }
	
	/***************************************/
	 static Class stepCreateHostCustomizerClass;
	 /**
	  * Static caches shared by every instance and filled the first time they are needed.
	  */
	 static Class stepCreateHostClass;
	 
	 /**
	  * Helper method to find a class object by name.
	  */
	 private static Class loadClass(String name) 
	 {
	 	try
	 	{    			                
	 		return Class.forName(name);
	 	}
	 	catch(ClassNotFoundException cnfe)
	 	{
	 		// ClassNotFoundException is checked, so it becomes an unchecked NoClassDefFoundError;
	 		// this lets the call sit inside a field initializer.
	 		throw new NoClassDefFoundError(cnfe.getMessage());            
	 	}
	 }   	 
	/***************************************/
}
