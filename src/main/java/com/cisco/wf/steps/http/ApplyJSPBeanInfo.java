/*
 * Describes the ApplyJSP step to bean introspection: it chains in the superclass's BeanInfo and
 * names ApplyJSPCustomizer as the editor under the display name "Send JSP". It supplies color
 * icons at 16 and 32 pixels as GIF images and as BMP streams, and returns null for every other
 * icon kind.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class ApplyJSPBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    private final Class beanClass = ApplyJSP.class;

    public BeanInfo[] getAdditionalBeanInfo() {
	try {
	    // AdditionalBeanInfo is BeanInfo of super class
	    BeanInfo[] bi = new BeanInfo[1];
	    bi[0] = Introspector.getBeanInfo (beanClass.getSuperclass());
	    return bi;
	} catch (IntrospectionException ex) {
	    // If introspecting the superclass fails, it is rethrown as an unchecked Error that carries
	    // only the message text.
	    throw new Error (ex.toString());
	}
    }
    
    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor bd = new BeanDescriptor(beanClass, ApplyJSPCustomizer.class);
	bd.setDisplayName ("Send JSP");
	return bd;
    }
    
    public Image getIcon(int nIconKind) {
	if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
	    Image img = super.loadImage("ApplyJSPIconColor16.gif");
	    return img;
	}
	else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
	    Image img = super.loadImage("ApplyJSPIconColor32.gif");
	    return img;
	}
	else {
	    return null;
	}
    }

    public InputStream getBitmapInputStream(int nIconKind) {
	if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
	    // The name is resolved relative to this class, and a missing file yields null.
	    InputStream fs = getClass().getResourceAsStream("ApplyJSPIconColor16.bmp");
	    return fs;
	}
	else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
	    InputStream fs = getClass().getResourceAsStream("ApplyJSPIconColor32.bmp");
	    return fs;
	}
	else {
	    return null;
	}
    }
}
