package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Bean metadata that names the "Time of Day" step's class, its customizer and its icons for the
 * editor.
 */
public class TimeStepBeanInfo
extends SimpleBeanInfo
implements WFJBStepUISupport
{
    /**
     * The step class is loaded by name on first use and cached in a static field; if it is
     * missing, NoClassDefFoundError is thrown while this object is being built.
     */
    private final Class beanClass = (
        (timeStepClass != null) ? timeStepClass :
            (timeStepClass = loadClass("com.cisco.wf.steps.ivr.TimeStep")));


    public BeanInfo[]
    getAdditionalBeanInfo()
    {
        BeanInfo[] bi = null;
        try
        {
            // go up one class to find info for superclass
            bi = new BeanInfo[1];
            // Adds the superclass's bean info so that inherited properties show too; an
            // IntrospectionException becomes an Error.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
        }
        catch (IntrospectionException e)
        {
            throw new Error(e.toString());
        }
        return bi;
    }

    public BeanDescriptor
    getBeanDescriptor()
    {
        // The customizer class is loaded and cached the same way as the step class.
        BeanDescriptor bd = new BeanDescriptor(
            beanClass,
            ((timeStepCustomizerClass != null) ?
                    timeStepCustomizerClass :
                    (timeStepCustomizerClass = loadClass(
                        "com.cisco.wf.steps.ivr.TimeStepCustomizer"))));
        bd.setDisplayName("Time of Day");
        return bd;
    }

    /**
     * Only the 16x16 and 32x32 colour icons exist; any other kind gives null.
     */
    public Image
    getIcon(int nIconKind)
    {
        Image img = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("TimeStepIconColor16.gif");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("TimeStepIconColor32.gif");
        }
        return img;
    }

    /**
     * WFJBStepUISupport method
     *
     * Icons in bmp format
     */
    public InputStream
    getBitmapInputStream(int nIconKind)
    {
        InputStream fs = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            // getResourceAsStream returns null when the bitmap is not next to this class.
            fs = getClass().getResourceAsStream("TimeStepIconColor16.bmp");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("TimeStepIconColor32.bmp");
        }
        return fs;
    }

    // utility methods

    static Class loadClass(String className)
    {
        // Wraps the checked exception in an Error, so callers in field initializers need no try
        // block.
        Class cls;
        try {
            cls = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        };
        return cls;
    }


    static Class timeStepClass;
    static Class timeStepCustomizerClass;
}
