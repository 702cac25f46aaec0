/*
 * Describes the step class to the JavaBeans introspector. It gives a display name, the customizer
 * class used to edit the step, and 16- and 32-pixel colour icons as GIF images or BMP streams. It
 * also includes the superclass's bean info so inherited properties appear.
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

public class CreateLanguagePromptStepBeanInfo extends SimpleBeanInfo implements
		WFJBStepUISupport {

	/**
	 * Loaded through the cached static stepClass; a missing class raises NoClassDefFoundError when
	 * this BeanInfo is constructed.
	 */
	private final Class beanClass = stepClass == null ? (stepClass = loadClass("com.cisco.prompt.steps.CreateLanguagePromptStep")) : stepClass;

	/**
	 * An introspection failure on the superclass is rethrown as an Error.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1]; // include superclass property
			// info...
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {

		BeanDescriptor bd = new BeanDescriptor(beanClass, customizerClass == null ? (customizerClass = loadClass("com.cisco.prompt.steps.CreateLanguagePromptStepCustomizer")) : customizerClass);
		bd.setDisplayName("Create Language Prompt");
		return bd;
	}

	/**
	 * Only the two colour sizes have icons; every other kind returns null.
	 */
	public Image getIcon(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			Image img = loadImage("CreateLanguagePromptStepIconColor16.gif");
			return img;
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			Image img = loadImage("CreateLanguagePromptStepIconColor32.gif");
			return img;
		} else
			return null;
	}

	/**
	 * Resource names are resolved relative to this class's package, and a missing file yields
	 * null.
	 */
	public InputStream getBitmapInputStream(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			InputStream fs = getClass().getResourceAsStream(
					"CreateLanguagePromptStepIconColor16.bmp");
			return fs;
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			InputStream fs = getClass().getResourceAsStream(
					"CreateLanguagePromptStepIconColor32.bmp");
			return fs;
		} else
			return null;
	}
	
	static Class stepClass;
	static Class customizerClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
