/*
 * Describes the Create URL Document step to the JavaBeans introspector. It names the step class
 * and its customizer, sets the display name and merges in the superclass's bean info. It also
 * returns 16- or 32-pixel colour icons as GIF images or BMP resource streams.
 */
package com.cisco.wf.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

public class CreateURLDocStepBeanInfo extends java.beans.SimpleBeanInfo implements WFJBStepUISupport
{
	/**
	 * Adds the superclass's introspected properties. An introspection failure is rethrown as an
	 * Error.
	 */
	public java.beans.BeanInfo[] getAdditionalBeanInfo()
	{
		try{

			java.beans.BeanInfo[] bi = new java.beans.BeanInfo[1];

			bi[0] = java.beans.Introspector.getBeanInfo(beanClass.getSuperclass());

			return bi;

		}catch(java.beans.IntrospectionException e){throw new Error(e.toString());}
	}

	/**
	 * Resolved once and cached in a static field that later instances reuse. A missing class
	 * throws NoClassDefFoundError.
	 */
	private final Class beanClass = beanClassCache==null?(beanClassCache=classForName("com.cisco.wf.steps.io.CreateURLDocStep")):beanClassCache;

	public java.beans.BeanDescriptor getBeanDescriptor()
	{
		// The customizer class is looked up lazily and cached in the same way.
		java.beans.BeanDescriptor bd = new java.beans.BeanDescriptor(beanClass,customizerClassCache==null?(customizerClassCache=classForName("com.cisco.wf.steps.io.CreateURLDocStepCustomizer")):customizerClassCache);

		

		bd.setDisplayName("Create URL Document");
		
		
		return bd;
	}

	public java.awt.Image getIcon(int nIconKind)
	{
		if(nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16)
		{
			java.awt.Image img = loadImage("CreateURLDocStepIconColor16.gif");
			return img;
		}
		if(nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32)
		{
			java.awt.Image img = loadImage("CreateURLDocStepIconColor32.gif");
			return img;
		}

		// Any other icon kind has no image, so null is returned.
		return null;
	}

	public java.io.InputStream getBitmapInputStream(int nIconKind)
	{
		if(nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16)
		{
			java.io.InputStream stream = this.getClass().getResourceAsStream("CreateURLDocStepIconColor16.bmp");
			return stream;
		}
		if(nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32)
		{
			java.io.InputStream stream = this.getClass().getResourceAsStream("CreateURLDocStepIconColor32.bmp");
			return stream;
		}

		return null;
	}

	static Class customizerClassCache;
	static Class beanClassCache;


	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError so that this method can
	 * be used in initializers.
	 */
	static Class classForName(String s) { try { return Class.forName(s); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
