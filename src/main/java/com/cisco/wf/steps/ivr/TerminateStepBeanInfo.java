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
 * Bean metadata that names the "Terminate" step's class, its customizer and its icons for the
 * editor.
 */
public class TerminateStepBeanInfo
extends SimpleBeanInfo
implements WFJBStepUISupport
{
    /**
     * The step class is looked up once and cached in a static field. If it is missing,
     * construction fails with NoClassDefFoundError.
     */
    private final Class beanClass = (
        (terminateStepClass != null) ? terminateStepClass :
            (terminateStepClass = loadClass("com.cisco.wf.steps.ivr.TerminateStep")));


    /**
     * Adds the superclass's bean info so that inherited properties show too. An introspection
     * failure is raised as an Error.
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
        // The customizer class is loaded on first use and cached like the step class.
        BeanDescriptor bd = new BeanDescriptor(
            beanClass,
            ((terminateStepCustomizerClass != null) ?
                    terminateStepCustomizerClass :
                    (terminateStepCustomizerClass = loadClass(
                        "com.cisco.wf.steps.ivr.TerminateStepCustomizer"))));
        bd.setDisplayName("Terminate");
        return bd;
    }

    public Image
    getIcon(int nIconKind)
    {
        Image img = null;
        // Only the two color sizes have icons, so any other kind gets null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("TerminateStepIconColor16.gif");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("TerminateStepIconColor32.gif");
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
        // Null for other kinds or a missing resource; the caller owns and closes the stream.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            fs = getClass().getResourceAsStream("TerminateStepIconColor16.bmp");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("TerminateStepIconColor32.bmp");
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
            // Raised as an Error so it can escape the field initializer, which may not throw a
            // checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        };
        return cls;
    }


    static Class terminateStepClass;
    static Class terminateStepCustomizerClass;
}
