/*
 * Bean metadata for the session-info step used by the workflow design tool. It ties the step class
 * to its customizer, adds the superclass's bean info so inherited properties are included, and
 * supplies bitmap icons from resources. Both classes are resolved by name on first use and cached
 * in static fields shared by all instances.
 */
package com.cisco.session.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SetSessionInfoStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    private static final String ICON_NAME = "SetSessionInfo";
    
    /**
     * Resolved once per JVM and cached in sessionStepClass; later instances reuse it.
     */
    private final Class beanClass = (sessionStepClass == null ? sessionStepClass = loadClass("com.cisco.session.steps.SetSessionInfoStep") : sessionStepClass);

    // Create an array to put the sub-beanInfo's
    // The first item is of the SetSessionInfoStep's superclass.

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Introspects the step's superclass so its properties are added to this bean's; an
            // IntrospectionException is rethrown as an Error.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return (bi);
        }
        catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
  
  
    // BeanDescriptor Section
    public BeanDescriptor getBeanDescriptor() {
        // The customizer class is loaded by name on first call and cached in customizerClass.
        BeanDescriptor bd =
            new BeanDescriptor(beanClass, customizerClass == null ? customizerClass = loadClass("com.cisco.session.steps.SetSessionInfoStepCustomizer") : customizerClass);
        bd.setDisplayName("Set Session Info");
        return bd;
    }
  
  
    // Icon Section
    public Image getIcon(int nIconKind) {
        // No Image icon is given here; icons come only through getBitmapInputStream.
        return null;
    }
  
    public InputStream getBitmapInputStream(int nIconKind) {
        InputStream fs = null;
        // Only the 16x16 and 32x32 colour kinds have a resource; every other kind returns null.
        // The names are resolved relative to this class's package.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
            fs =  getClass().getResourceAsStream("SetSessionInfoStepIconColor16.bmp");
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
            fs =  getClass().getResourceAsStream("SetSessionInfoStepIconColor32.bmp");

        return fs;
    }

    // Step and customizer classes, loaded lazily on first use
    static Class sessionStepClass;
    static Class customizerClass;

    static Class loadClass(String className) {
    	try {
        	return Class.forName(className);
    	} catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError (e.getMessage());
    	}
    }
  
}
