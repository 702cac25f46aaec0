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
 * BeanInfo class for Bean: StepEnd; no customizer class is attached.
 */
public class StepEndBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    /**
     * Resolved once per class and cached in the static field.
     */
    private final Class beanClass = stepEndClass == null ? (stepEndClass = classForName("com.cisco.wfframework.steps.core.StepEnd")) : stepEndClass;

	/**
	 * additional bean info
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try	{
			BeanInfo[] bi = new BeanInfo[1];
			// Adds the superclass's properties to StepEnd's; an introspection failure becomes an
			// Error.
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
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setDisplayName("End");
        return bd;
    }

	/**
	 * Cached across instances; the first instance loads StepEnd and later ones reuse it.
	 */
	static Class stepEndClass;

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getIcon(int)
     */
    public Image getIcon(int nIconKind) {
        // Icons exist only for the 16x16 and 32x32 colour kinds; anything else returns null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            Image img = loadImage("StepEndIconColor16.gif");
            return img;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            Image img = loadImage("StepEndIconColor32.gif");
            return img;
        }
		return null;
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.step.jbstep.WFJBStepUISupport#getBitmapInputStream(int)
	 */
	public InputStream getBitmapInputStream(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			// Looked up relative to this class's package; null if the bitmap is not packaged.
			InputStream fs = this.getClass().getResourceAsStream("StepEndIconColor16.bmp");
			return fs;
		}
		if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			InputStream fs = this.getClass().getResourceAsStream("StepEndIconColor32.bmp");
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
			// The failure appears as NoClassDefFoundError while the BeanInfo is being built.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
 }
