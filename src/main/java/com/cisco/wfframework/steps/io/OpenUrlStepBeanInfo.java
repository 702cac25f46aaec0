/*
 * Describes the Open URL step class to JavaBeans introspection. It supplies a bean descriptor that
 * pairs the step with its customizer under the display name "Open URL", chains to the bean info of
 * the step's superclass, and serves 16x16 and 32x32 colour icons as GIF images and as BMP streams.
 * The step and customizer classes are resolved by name on first use and cached in static fields.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class OpenUrlStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
	/**
	 * Resolved by name only while the shared static field is null, so later instances reuse the
	 * same cached Class object.
	 */
	private final Class beanClass = (openUrlStepClass == null) ? (openUrlStepClass = loadClass ("com.cisco.wfframework.steps.io.OpenUrlStep")) : openUrlStepClass;

	public BeanInfo[] getAdditionalBeanInfo () {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Chaining to the superclass's bean info lets introspection report inherited
			// properties next to this step's own.
			bi[0] = Introspector.getBeanInfo (beanClass.getSuperclass());
			return bi;
		} catch (IntrospectionException e) {
			// Introspection failure is rethrown as an Error, so callers never handle a checked
			// exception here.
			throw new Error (e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor () {
		BeanDescriptor bd = new BeanDescriptor (beanClass , (openUrlStepCustomizerClass == null) ? (openUrlStepCustomizerClass = loadClass ("com.cisco.wfframework.steps.io.OpenUrlStepCustomizer")) : openUrlStepCustomizerClass);
		bd.setDisplayName ("Open URL");
		return bd;
	}
	public Image getIcon (int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			Image img = loadImage ("OpenUrlStepIconColor16.gif");
			return img;
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			Image img = loadImage ("OpenUrlStepIconColor32.gif");
			return img;
		} else
			return null;
	}



	public InputStream getBitmapInputStream(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			// getResourceAsStream returns null rather than throwing when the bitmap is not found
			// beside this class.
			InputStream fs = getClass().getResourceAsStream("OpenUrlStepIconColor16.bmp");
			return fs;
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			InputStream fs = getClass().getResourceAsStream("OpenUrlStepIconColor32.bmp");
			return fs;
		} else
			return null;
	}

	static Class openUrlStepCustomizerClass;
	static Class openUrlStepClass;
	static Class loadClass (java.lang.String className) {
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError, so it can be called from field
			// initialisers without a try block.
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
