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
 * Bean metadata that names the "Call Hold" step's class, its customizer and its icons for the
 * editor.
 */
public class HoldStepBeanInfo
extends SimpleBeanInfo
implements WFJBStepUISupport
{
    /**
     * The class is loaded once through the static field and reused by later instances. A missing
     * class surfaces as NoClassDefFoundError from loadClass.
     */
    private final Class beanClass = (
        (holdStepClass != null) ? holdStepClass :
            (holdStepClass = loadClass("com.cisco.wf.steps.ivr.HoldStep")));


    public BeanInfo[]
    getAdditionalBeanInfo()
    {
        BeanInfo[] bi = null;
        try
        {
            // go up one class to find info for superclass
            bi = new BeanInfo[1];
            // Supplies the superclass's bean info so the editor also sees inherited properties. An
            // introspection failure is rethrown as an Error.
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
        // The customizer class is loaded on first use and cached like the step class. A missing
        // customizer fails with NoClassDefFoundError.
        BeanDescriptor bd = new BeanDescriptor(
            beanClass,
            ((holdStepCustomizerClass != null) ?
                    holdStepCustomizerClass :
                    (holdStepCustomizerClass = loadClass(
                        "com.cisco.wf.steps.ivr.HoldStepCustomizer"))));
        bd.setDisplayName("Call Hold");
        return bd;
    }

    public Image
    getIcon(int nIconKind)
    {
        Image img = null;
        // Only the two color sizes have images; every other kind gives null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("HoldStepIconColor16.gif");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("HoldStepIconColor32.gif");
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
            // The name is resolved relative to this class's package. The result is null when the
            // resource is absent or the kind is not a color size.
            fs = getClass().getResourceAsStream("HoldStepIconColor16.bmp");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("HoldStepIconColor32.bmp");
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
            throw new NoClassDefFoundError(e.getMessage());
        };
        return cls;
    }


    static Class holdStepClass;
    static Class holdStepCustomizerClass;
}
