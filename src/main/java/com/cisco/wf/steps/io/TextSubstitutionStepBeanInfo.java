/*
 * Describes the text substitution step to a JavaBeans design tool: it names the step class and its
 * customizer, gives a display name, adds the superclass's bean info, and supplies 16- and 32-pixel
 * color icons as GIF images or BMP streams.
 */
package com.cisco.wf.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class TextSubstitutionStepBeanInfo extends SimpleBeanInfo 
	implements WFJBStepUISupport
{

    /**
     * Each Class reference is cached in a static field the first time it is needed and reused by
     * later instances.
     */
    private final Class beanClass = stepClass == null ? (stepClass = loadClass("com.cisco.wf.steps.io.TextSubstitutionStep")) : stepClass; //$NON-NLS-1$
	
	static Class stepClass;
	static Class customizerClass;

	public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			// get the beaninfo for the superclass
			BeanInfo[] bi = new BeanInfo[1];
			// Returning the superclass's bean info lets introspection show inherited properties;
			// an IntrospectionException becomes an Error.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

			return bi;
		}
		catch (IntrospectionException ex)
		{
			throw new Error(ex.toString());
		}
	}


	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass, customizerClass == null ? (customizerClass = loadClass("com.cisco.wf.steps.io.TextSubstitutionStepCustomizer")) : customizerClass); //$NON-NLS-1$
		bd.setDisplayName("Text Substitution for Keywords"); //$NON-NLS-1$
		return bd;
	}

	public Image getIcon(int nIconKind)
	{
		// Only the two color sizes have icons; mono and other kinds return null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			Image img = loadImage("TextSubstitutionIconColor16.gif"); //$NON-NLS-1$
			return img;
		}
		if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			Image img = loadImage("TextSubstitutionIconColor32.gif"); //$NON-NLS-1$
			return img;
		}
		return null;
	}

	public InputStream getBitmapInputStream(int nIconKind)
	{
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			// Resources are looked up beside this class; a missing file yields null.
			InputStream fs = getClass().getResourceAsStream("TextSubstitutionIconColor16.bmp"); //$NON-NLS-1$
			return fs;
		}
		if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			InputStream fs = getClass().getResourceAsStream("TextSubstitutionIconColor32.bmp"); //$NON-NLS-1$
			return fs;
		}
		return null;
	}


	// This is the same procedure that the compiler generates to refer to ClassName.class in released
	// code. It ensures that the ClassName.class literal works _and_ that we handle class loaders
	// nicely.
	static Class loadClass(String className)
	{
		try
		{
			// A missing class is rethrown as NoClassDefFoundError, so callers need no checked
			// handling.
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
