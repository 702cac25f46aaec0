/*
 * Describes the OutputStep bean for JavaBeans introspection and the workflow editor. It names the
 * step "Play Prompt", attaches OutputStepCustomizer as its customizer and chains to the
 * superclass's BeanInfo. It also supplies 16- and 32-pixel colour icons, both as GIF images and as
 * BMP streams. The bean and customizer classes are loaded by name and cached in static fields on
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

public class OutputStepBeanInfo
extends SimpleBeanInfo
implements WFJBStepUISupport
{
    /**
     * Resolved when each instance is built; later instances reuse the static cache. If the class
     * is missing, loadClass throws NoClassDefFoundError during construction.
     */
    private final Class beanClass = (
        (outputStepClass != null) ? outputStepClass : 
            (outputStepClass = loadClass("com.cisco.wf.steps.ivr.OutputStep")));


    public BeanInfo[]
    getAdditionalBeanInfo()
    {
        // Returns a one-element array holding the direct superclass's BeanInfo, so introspection
        // also includes inherited features. An IntrospectionException becomes an Error that
        // carries only the exception's text.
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
        // The customizer class is loaded lazily and cached like beanClass. The display name set
        // below is the label the editor shows for this step.
        BeanDescriptor bd = new BeanDescriptor(
            beanClass,
            ((outputStepCustomizerClass != null) ? 
                    outputStepCustomizerClass :
                    (outputStepCustomizerClass = loadClass(
                        "com.cisco.wf.steps.ivr.OutputStepCustomizer"))));
        bd.setDisplayName("Play Prompt");
        return bd;
    }

    public Image
    getIcon(int nIconKind)
    {
        // Only the two colour kinds have images; monochrome kinds and any other value return null.
        // loadImage looks up the name relative to this class.
        Image img = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("OutputStepIconColor16.gif");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("OutputStepIconColor32.gif");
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
        // Uses the same kind mapping as getIcon, returning raw .bmp resource streams. The result
        // is null for other kinds or when the resource is absent, and the caller receives a
        // freshly opened stream.
        InputStream fs = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            fs = getClass().getResourceAsStream("OutputStepIconColor16.bmp");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("OutputStepIconColor32.bmp");
        }
        return fs;
    }

    // utility methods
    
    static Class loadClass(String className)
    {
        // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
        // call can sit inside field initialisers and conditional expressions.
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
     * Lazy caches filled by the conditional expressions above; they stay null until first use.
     */
    static Class outputStepClass;
    static Class outputStepCustomizerClass;
}
