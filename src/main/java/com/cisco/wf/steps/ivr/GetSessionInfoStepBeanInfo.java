/*
 * Supplies JavaBeans metadata for the step: its display name and customizer class, 16x16 and 32x32
 * icons as GIF images or BMP streams, and the superclass's bean info as additional info. The step
 * and customizer classes are loaded by name on first use and cached in static fields.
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

public class
GetSessionInfoStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
	/**
	 * A missing step class surfaces as NoClassDefFoundError when this bean info is constructed.
	 */
	private final Class beanClass = (stepClass == null) ? (stepClass = loadClass("com.cisco.wf.steps.ivr.GetSessionInfoStep")) : stepClass;
	/**
	 * Adding the superclass's bean info lets introspection include inherited properties. An
	 * IntrospectionException is rethrown as an Error.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}
	public BeanDescriptor getBeanDescriptor() {
	    // The customizer class is loaded and cached the same way as stepClass.
	    BeanDescriptor bd = new BeanDescriptor(beanClass, ((customizerClass == null) ? (customizerClass = loadClass("com.cisco.wf.steps.ivr.GetSessionInfoStepCustomizer")) : customizerClass));
	    bd.setDisplayName("Get Call Contact Info");
	    return bd;
	}
	/**
	 * Only the two color kinds have images; any other kind returns null.
	 */
	public Image getIcon(int nIconKind) {
		Image img = null;
			if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
				img = loadImage("GetSessionInfoStepIconColor16.gif");
			}
			else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
				img = loadImage("GetSessionInfoStepIconColor32.gif");
			}
		return img;
	}
	public InputStream getBitmapInputStream(int nIconKind) {		
				InputStream fs = null;
				if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
					fs = this.getClass().getResourceAsStream("GetSessionInfoStepIconColor16.bmp");
				}
				else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
					fs = this.getClass().getResourceAsStream("GetSessionInfoStepIconColor32.bmp");
				}
		return fs;
	}
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so this can be called
     * from a field initializer.
     */
    static Class loadClass (String className) {
	  try {
	return Class.forName(className);
	  } catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
	  }
	  }
	static Class stepClass;
	static Class customizerClass;
}
