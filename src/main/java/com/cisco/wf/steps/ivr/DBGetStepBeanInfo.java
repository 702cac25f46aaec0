/*
 * Gives bean-introspecting tools the metadata for DBGetStep: a descriptor that pairs it with its
 * customizer class and display name, 16- and 32-pixel colour icons loaded as resources, and its
 * superclass's bean info merged in as additional info. The step and customizer classes are loaded
 * by name on first use and cached in static fields.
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

public class DBGetStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    public BeanInfo[] getAdditionalBeanInfo () {
	try {
	    BeanInfo bi[] = new BeanInfo[1];
	    // Pulls in the properties of DBGetStep's superclass. An introspection failure becomes an
	    // Error, because this method cannot throw checked exceptions.
	    bi[0] = Introspector.getBeanInfo (beanClass.getSuperclass ());

	    return bi;
	} catch (IntrospectionException e) {
	    throw new Error (e.toString ());
	}
    }

    public BeanDescriptor  getBeanDescriptor () {
	BeanDescriptor bd = new BeanDescriptor (beanClass,
	    customizerClass == null? (customizerClass = loadClass ("com.cisco.wf.steps.ivr.DBGetStepCustomizer")): customizerClass);
	bd.setDisplayName ("DB Get");

	return bd;
    }

    public java.awt.Image getIcon (int nIconKind) {
	if (nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16) {
	    Image img = loadImage ("DBGetStepIconColor16.gif");
	    return img;
	}

	if (nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32) {
	    Image img = loadImage ("DBGetStepIconColor32.gif");
	    return img;
	}

	// Monochrome and any other icon kinds have no image.
	return null;
    }

    public java.io.InputStream getBitmapInputStream (int nIconKind) {
	InputStream fs = null;

	if (nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16)
	    fs = getClass().getResourceAsStream ("DBGetStepIconColor16.bmp");
	else if (nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32)
	    fs = getClass().getResourceAsStream ("DBGetStepIconColor32.bmp");

	// Returns null for other kinds or when the resource is not found. The caller owns and closes
	// the stream.
	return fs;
    }


    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // Rethrown as an unchecked error so that field initializers can call this method.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Each instance takes the cached class, loading it into the static field only on first use.
     */
    private final Class beanClass = stepClass == null? (stepClass = loadClass ("com.cisco.wf.steps.ivr.DBGetStep")): stepClass;
    static Class stepClass;
    static Class customizerClass;
}
