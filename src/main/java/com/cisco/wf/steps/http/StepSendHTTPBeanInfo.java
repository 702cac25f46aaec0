/*
 * Describes the Send Response step to a JavaBeans builder: a descriptor pairing the step class
 * with its customizer under the name "Send Response", icons and bitmap streams chosen by size, and
 * the superclass's bean info as additional info. Class objects are resolved by name on first need
 * and cached in static fields. The step class is looked up when an instance is first built, so a
 * missing class fails construction with NoClassDefFoundError.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for the Send Response step.
 */
public class StepSendHTTPBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * Returns a one-element array holding the introspected bean info of the step's superclass, so
     * its properties join this step's own; an IntrospectionException is rethrown as an Error.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
		try
		{
			int    nRet = 0;
			BeanInfo[] bi = new BeanInfo[1];
			bi[nRet++] =
				(java.beans.Introspector.getBeanInfo(beanClass.getSuperclass()));

			return bi;
		}
		catch (java.beans.IntrospectionException e)
		{
			throw new Error(e.toString());
		}
    }

	public BeanDescriptor getBeanDescriptor()
	{
		// The customizer class is resolved on first use and then reused from the static field.
		BeanDescriptor bd = new BeanDescriptor(beanClass, 
                (customizerClass != null) ? 
                            customizerClass : 
                            (customizerClass = classForName("com.cisco.wf.steps.http.StepSendHTTPCustomizer")));

         bd.setDisplayName("Send Response");

		return bd;
	}

	public java.awt.Image getIcon(int nIconKind)
	{
		// Only the 16x16 and 32x32 color kinds have images; monochrome kinds and any other value
		// return null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			java.awt.Image img = loadImage("StepSendHTTPIconColor16.gif");
			return img;
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			java.awt.Image img = loadImage("StepSendHTTPIconColor32.gif");
			return img;
		}
				
		return null;
	}
	
    public java.io.InputStream getBitmapInputStream(int nIconKind)
    {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            // The resource is found relative to this class's package; a missing file yields a null
            // stream.
            java.io.InputStream fs = getClass().getResourceAsStream("StepSendHTTPIconColor16.bmp");
            return fs;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            java.io.InputStream fs = getClass().getResourceAsStream("StepSendHTTPIconColor32.bmp");
            return fs;
        }
        
        return null;
    }

    /**
     * Reference to the bean class that this bean info refers to.
     */
    private final Class beanClass = ( stepSendHttpClass != null ) ? stepSendHttpClass : 
                               (stepSendHttpClass = classForName("com.cisco.wf.steps.http.StepSendHTTP") );

    static Class customizerClass;

    /**
     * Find the Class given a string.
     * 
     * @param className
     *            Fully qualified class name.
     * @return The class found.
     */
    static Class classForName(String className) {
        try {
            // A ClassNotFoundException becomes a NoClassDefFoundError, so callers need no checked
            // handling.
            return Class.forName(className);

        } catch (ClassNotFoundException ex) {
            // this can never really happen
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

	/**
     * The Class object for the bean.
     */
    static Class stepSendHttpClass;
}
