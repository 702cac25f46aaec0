/*
 * Describes the If step to JavaBeans tooling. It names the bean class and its customizer, gives
 * the display name "If", and pulls in the superclass's bean info. It also supplies 16x16 and 32x32
 * color icons, as GIF images or as BMP streams. The bean class is loaded on first construction and
 * cached in a static field.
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

/**
 * BeanInfo class for Bean: StepIf
 */
public class StepIfBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    private final Class beanClass = stepIfClass == null ? (stepIfClass = classForName("com.cisco.wfframework.steps.core.StepIf")) : stepIfClass;

	/**
	 * additional bean info
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try	{
			BeanInfo[] bi = new BeanInfo[1];
			// Exposes the superclass's properties alongside StepIf's own; an introspection failure
			// is rethrown as an Error with the failure's text.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} catch(IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	/* (non-Javadoc)
     * @see java.beans.BeanInfo#getBeanDescriptor()
     */
    public BeanDescriptor getBeanDescriptor() {
        // Pairing the bean with its customizer class lets a bean editor open StepIfCustomizer for
        // this step; that class is also loaded once and cached.
        BeanDescriptor bd = new BeanDescriptor(beanClass, (stepIfCustomizerClass == null ? (stepIfCustomizerClass = classForName("com.cisco.wfframework.steps.core.StepIfCustomizer")) : stepIfCustomizerClass));
        bd.setDisplayName("If");
        return bd;
    }

	static Class stepIfCustomizerClass;
	static Class stepIfClass;


    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getIcon(int)
     */
    public Image getIcon(int nIconKind) {
        // Only the two color kinds have images; monochrome kinds fall through to null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            Image img = loadImage("StepIfIconColor16.gif");
            return img;
            }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            Image img = loadImage("StepIfIconColor32.gif");
            return img;
            }
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.step.jbstep.WFJBStepUISupport#getBitmapInputStream(int)
	 */
	public InputStream getBitmapInputStream(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			// Resolved relative to this class's package; getResourceAsStream returns null if the
			// file is absent.
			InputStream fs = this.getClass().getResourceAsStream("StepIfIconColor16.bmp");
			return fs;
		}
		if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			InputStream fs = this.getClass().getResourceAsStream("StepIfIconColor32.bmp");
			return fs;
		}
		return null;
	}

	/**
	 * Loads the named class; a missing class is raised as NoClassDefFoundError.
	 * @return java.lang.Class
	 * @param className java.lang.String
	 */
	static Class classForName(String className) {
		try {
		   return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
 }
