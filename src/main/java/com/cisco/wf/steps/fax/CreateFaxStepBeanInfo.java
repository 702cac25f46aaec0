/*
 * Supplies JavaBeans metadata for the CreateFaxStep class: its superclass's bean info, a
 * descriptor that pairs the step with its customizer under a display name, and 16x16 or 32x32
 * colour icons loaded from resources next to this class. Class lookups are done by name and cached
 * in static fields on first use.
 */
package com.cisco.wf.steps.fax;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class CreateFaxStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    /**
     * Resolved when each instance is built; the static cache means later instances skip the name
     * lookup.
     */
    private final Class beanClass = 
      createFaxStepClass == null ? (CreateFaxStepBeanInfo.createFaxStepClass = classForName("com.cisco.wf.steps.fax.CreateFaxStep")) : createFaxStepClass;

    public BeanInfo[] getAdditionalBeanInfo() {
	try {
	    // Chaining the superclass's info lets introspection show inherited properties too.
	    BeanInfo bi[] = { Introspector.getBeanInfo(beanClass.getSuperclass()) };
	    return bi;
	} catch (IntrospectionException e) {
	    // An introspection failure becomes an unchecked Error, so callers need no handler.
	    throw new Error(e.toString());
	}
    }

    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor bd = new BeanDescriptor(beanClass,
 			createFaxStepCustomizerClass == null ? (CreateFaxStepBeanInfo.createFaxStepCustomizerClass = classForName("com.cisco.wf.steps.fax.CreateFaxStepCustomizer")) : createFaxStepCustomizerClass);
	bd.setDisplayName("Create Fax");
	return bd;
    }

    public Image getIcon(int nIconKind) {
	if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
	    Image img = loadImage("CreateFaxStepIconColor16.gif");
	    return img;
	}

	if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
	    Image img = loadImage("CreateFaxStepIconColor32.gif");
	    return img;
	}
	// Any other kind, such as a monochrome icon, yields null, meaning no icon.
	return null;
    }

    public InputStream getBitmapInputStream(int nIconKind) {
	if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
	    // The name is resolved relative to this class's package.
	    InputStream fs = getClass().getResourceAsStream("CreateFaxStepIconColor16.bmp");
	    return fs;
	}

	if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
	    InputStream fs = getClass().getResourceAsStream("CreateFaxStepIconColor32.bmp");
	    return fs;
	}
	return null;
    }



    static Class createFaxStepClass;
    static Class createFaxStepCustomizerClass;
    /**
     * A missing class becomes a NoClassDefFoundError, so field initializers can call this without
     * a try block.
     */
    static Class classForName(String className) {
        try {
	    return Class.forName(className);
        } catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
