/*
 * Supplies the JavaBeans metadata for the extension-to-user step: a descriptor that pairs the step
 * class with its customizer under the name "Extension To User", GIF icons and BMP streams for the
 * 16x16 and 32x32 color kinds, and the superclass's BeanInfo. Both classes are loaded by name once
 * and cached in static fields.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * BeanInfo for ExtensionToAddressStep: supplies the display name, the
 * customizer class and the icons of the step.
 */
public class ExtensionToAddressStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
	/**
	 * The first instance fills the static cache, and later instances reuse the cached class.
	 */
	private final Class beanClass = (ExtensionToAddressStepBeanInfo.extensionToAddressStepClass == null) ? ExtensionToAddressStepBeanInfo.extensionToAddressStepClass = ExtensionToAddressStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.ExtensionToAddressStep")
			: ExtensionToAddressStepBeanInfo.extensionToAddressStepClass;
	static Class extensionToAddressStepClass;
	static Class customizerClass;

	/**
	 * @see java.beans.BeanInfo#getAdditionalBeanInfo()
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Adding the superclass's BeanInfo lets introspection also report the properties that
			// the step inherits.
			bi[0] = Introspector.getBeanInfo(this.beanClass.getSuperclass());
			return (bi);
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	/**
	 * @see java.beans.BeanInfo#getBeanDescriptor()
	 */
	public BeanDescriptor getBeanDescriptor() {
		// The customizer class is loaded on the first call only and then reused from the cache.
		BeanDescriptor bd = new BeanDescriptor(this.beanClass, (ExtensionToAddressStepBeanInfo.customizerClass == null) ? (ExtensionToAddressStepBeanInfo.customizerClass = ExtensionToAddressStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.ExtensionToAddressStepCustomizer")) : ExtensionToAddressStepBeanInfo.customizerClass);
		bd.setDisplayName("Extension To User");
		return (bd);
	}

	/**
	 * @see java.beans.BeanInfo#getIcon(int)
	 */
	public java.awt.Image getIcon(int nIconKind) {
		Image img = null;
		// Any other icon kind, such as the monochrome ones, leaves img null.
		if (nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16) {
			img = loadImage("ExtensionToAddressStepIconColor16.gif");
		} else if (nIconKind == ICON_COLOR_32x32) {
			img = loadImage("ExtensionToAddressStepIconColor32.gif");
		}
		return img;
	}

	/**
	 * @see com.cisco.wfapi.step.jbstep.WFJBStepUISupport#getBitmapInputStream(int)
	 */
	public InputStream getBitmapInputStream(int nIconKind) {
		InputStream fs = null;
		// getResourceAsStream resolves the name relative to this class's package and yields null
		// if the file is absent.
		if (nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16)
			fs = getClass().getResourceAsStream("ExtensionToAddressStepIconColor16.bmp");
		else if (nIconKind == ICON_COLOR_32x32) {
			fs = getClass().getResourceAsStream("ExtensionToAddressStepIconColor32.bmp");
		}
		return fs;
	}

	/**
	 * Loads a class by name, reporting a missing class as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// Turning the checked exception into an Error lets field initializers call this
			// without a try block.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
