/*
 * Supplies JavaBeans introspection data for the conditional prompt step. getBeanDescriptor pairs
 * the step class with its customizer class and the display name, getAdditionalBeanInfo adds the
 * superclass's introspected info, and the two icon methods return a GIF image or a BMP stream for
 * the 16x16 and 32x32 color sizes. Classes are resolved by name once and kept in static fields
 * shared by every instance.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class CreateConditionalPromptStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	/**
	 * The first instance fills the static cache and later instances reuse it; a missing class
	 * surfaces as NoClassDefFoundError from loadClass.
	 */
	private final Class beanClass = beanClassCache == null ? beanClassCache = loadClass ("com.cisco.prompt.steps.CreateConditionalPromptStep") : beanClassCache;
	static Class beanClassCache;
	static Class customizerClassCache;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Introspecting the superclass lets inherited properties appear alongside this step's
            // own.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
       } catch (IntrospectionException e) {
            // IntrospectionException is checked, so it is rethrown as an Error that carries only
            // its text.
            throw new Error(e.toString());
       }
    }

       public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor (
			beanClass,
			customizerClassCache == null ? customizerClassCache = loadClass ("com.cisco.prompt.steps.CreateConditionalPromptStepCustomizer") : customizerClassCache);
       bd.setDisplayName("Create Conditional Prompt");
    	return bd;
       }

       public Image getIcon(int nIconKind) {
		Image img=null;
		// Any other kind, such as the mono sizes, yields null.
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
			img = loadImage("CreateConditionalPromptStepIconColor16.gif");
		else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
			img = loadImage("CreateConditionalPromptStepIconColor32.gif");
		return img;
       }

       /**
        * Same sizes as getIcon, but as BMP resources found relative to this class's package; the
        * result is null for other kinds or when the resource is absent.
        */
       public InputStream getBitmapInputStream(int nIconKind) {
		InputStream fs=null;
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
			fs=getClass().getResourceAsStream("CreateConditionalPromptStepIconColor16.bmp");
		else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
			fs=getClass().getResourceAsStream("CreateConditionalPromptStepIconColor32.bmp");
		return fs;
       }

	// Resolves a class by name; a missing class becomes a NoClassDefFoundError.
	static Class loadClass (String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
