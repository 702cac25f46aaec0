/*
 * Describes the ParseInputStep bean for JavaBeans introspection and the workflow editor. It gives
 * the step the display name "Get Digit String" and attaches ParseInputStepCustomizer as its
 * editor. It also folds in the superclass's BeanInfo and serves 16- and 32-pixel colour icons as
 * GIF images and BMP streams. Both classes are looked up by name and cached in static fields on
 * first use.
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

public class ParseInputStepBeanInfo
extends SimpleBeanInfo
implements WFJBStepUISupport
{
    /**
     * Resolved when each instance is constructed, reusing the static cache if an earlier instance
     * already loaded the class. A missing class makes construction fail with NoClassDefFoundError.
     */
    private final Class beanClass = (
        (parseInputStepClass != null) ? parseInputStepClass :
            (parseInputStepClass = loadClass("com.cisco.wf.steps.ivr.ParseInputStep")));


    public BeanInfo[]
    getAdditionalBeanInfo()
    {
        // Supplies a single entry, the direct superclass's BeanInfo, so inherited features appear
        // alongside this bean's own. An IntrospectionException is rethrown as an Error holding
        // only its text.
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
        // The customizer class is loaded and cached on first call, like beanClass. The display
        // name set below is what the editor shows for the step.
        BeanDescriptor bd = new BeanDescriptor(
            beanClass,
            ((parseInputStepCustomizerClass != null) ? 
                    parseInputStepCustomizerClass :
                    (parseInputStepCustomizerClass = loadClass(
                        "com.cisco.wf.steps.ivr.ParseInputStepCustomizer"))));
        bd.setDisplayName("Get Digit String");
        return bd;
    }

    public Image
    getIcon(int nIconKind)
    {
        // Only the colour 16x16 and 32x32 kinds map to images; every other kind returns null.
        // Names resolve relative to this class.
        Image img = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("ParseInputStepIconColor16.gif");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("ParseInputStepIconColor32.gif");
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
        // Parallels getIcon but returns raw .bmp resource streams. It returns null for other kinds
        // or a missing resource, and each call opens a new stream for the caller.
        InputStream fs = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            fs = getClass().getResourceAsStream("ParseInputStepIconColor16.bmp");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("ParseInputStepIconColor32.bmp");
        }
        return fs;
    }

    // utility methods
    
    static Class loadClass(String className)
    {
        // Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the
        // call fits in field initialisers and conditional expressions.
        Class cls;
        try {
            cls = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        };
        return cls;
    }


    /**
     * Static caches filled lazily by the conditional expressions above; null until first use.
     */
    static Class parseInputStepClass;
    static Class parseInputStepCustomizerClass;
}
