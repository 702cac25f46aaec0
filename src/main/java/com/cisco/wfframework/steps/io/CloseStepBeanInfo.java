/*
 * Describes CloseStep to bean tools: its customizer class, display name, icons, and the BeanInfo
 * of its superclass so that inherited properties show up. Both classes are loaded by name on first
 * use and cached in static fields shared by all instances.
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

public  class CloseStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    // The step class described by this bean info.
    private final Class beanClass = (stepClassRef == null) ?
      (stepClassRef = loadClass("com.cisco.wfframework.steps.io.CloseStep")) :
      stepClassRef;

    /**
     * Introspection problems become an Error, since no checked exception can be thrown from here.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
	} catch( IntrospectionException e ) {
	    throw new Error( e.toString() );
	}
    }

    public BeanDescriptor getBeanDescriptor() {
		Class customizerClass = (customizerClassRef == null) ?
        (customizerClassRef = loadClass("com.cisco.wfframework.steps.io.CloseStepCustomizer")) : customizerClassRef;
		BeanDescriptor bd = new BeanDescriptor(beanClass, customizerClass);
		bd.setDisplayName("Close");
		return bd;
    }

    /**
     * Only the 16x16 and 32x32 color kinds have images; monochrome kinds return null.
     */
    public Image getIcon( int nIconKind ) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			Image img = loadImage("CloseStepIconColor16.gif");
			return img;
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			Image img = loadImage("CloseStepIconColor32.gif");
			return img;
		}
		return null;
    }

    public InputStream getBitmapInputStream(int iconKind) {
		if (iconKind == BeanInfo.ICON_COLOR_16x16) {
			// The resource name is resolved relative to this class's package.
			InputStream fs = (getClass()).getResourceAsStream("CloseStepIconColor16.bmp");
			return fs;
		} else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
			InputStream fs = (getClass()).getResourceAsStream("CloseStepIconColor32.bmp");
			return fs;
        }
	return null;
    }

    /**
     * A missing class becomes a NoClassDefFoundError, an unchecked error that the bean accessors
     * can throw.
     */
    static Class loadClass (String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class customizerClassRef;
    static Class stepClassRef;
}
