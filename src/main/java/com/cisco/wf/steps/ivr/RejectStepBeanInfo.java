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
 * Bean metadata that names the "Reject" step's class and its icons for the editor; the step
 * has no customizer.
 */
public class RejectStepBeanInfo
extends SimpleBeanInfo
implements WFJBStepUISupport
{
    /**
     * The step class is loaded once and shared through the static rejectStepClass. loadClass
     * throws an unchecked error, so this initializer needs no try.
     */
    private final Class beanClass = (
        (rejectStepClass != null) ? rejectStepClass :
            (rejectStepClass = loadClass("com.cisco.wf.steps.ivr.RejectStep")));


    /**
     * Supplies the superclass's bean info so inherited properties also appear. An introspection
     * failure becomes an Error.
     */
    public BeanInfo[]
    getAdditionalBeanInfo()
    {
        BeanInfo[] bi = null;
        try
        {
            // go up one class to find info for superclass
            bi = new BeanInfo[1];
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
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setDisplayName("Reject");
        return bd;
    }

    public Image
    getIcon(int nIconKind)
    {
        // Only the 16x16 and 32x32 colour icons exist; any other kind gives null.
        Image img = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("RejectStepIconColor16.gif");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("RejectStepIconColor32.gif");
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
            fs = getClass().getResourceAsStream("RejectStepIconColor16.bmp");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("RejectStepIconColor32.bmp");
        }
        return fs;
    }

    // utility methods

    static Class loadClass(String className)
    {
        Class cls;
        try {
            cls = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A checked ClassNotFoundException is rethrown unchecked so field initializers can
            // call this method.
            throw new NoClassDefFoundError(e.getMessage());
        };
        return cls;
    }


    static Class rejectStepClass;
}
