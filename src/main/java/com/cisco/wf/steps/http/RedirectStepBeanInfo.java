/*
 * Supplies JavaBeans metadata for RedirectStep to a step designer. The bean descriptor pairs the
 * step with RedirectStepCustomizer under the step's display name. The superclass's bean info is
 * added so inherited properties are included, and color icons are offered in two sizes as either
 * Image objects or bitmap streams. Class objects are loaded by name on first use and cached in
 * static fields.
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

public class RedirectStepBeanInfo extends SimpleBeanInfo implements
        WFJBStepUISupport {

    // Caching class objects 
    private final Class beanClass = redirectStepClass == null ? (redirectStepClass = classForName(
            "com.cisco.wf.steps.http.RedirectStep")) : redirectStepClass;

    /**
     * Introspects the step's superclass so its properties join this bean's. An
     * IntrospectionException is rethrown as an Error carrying the exception text.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;

        } catch (IntrospectionException ex) {
            throw new Error(ex.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass,
                redirectStepCustomizerClass == null ? (redirectStepCustomizerClass = classForName(
                        "com.cisco.wf.steps.http.RedirectStepCustomizer"))
                        : redirectStepCustomizerClass);

        // TODO localize
        bd.setDisplayName(RedirectStep.STEP_NAME);
        return bd;
    }

    /**
     * Only the 16x16 and 32x32 color kinds have images; monochrome and any other kinds yield null.
     */
    public Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            Image img = loadImage("RedirectStepIconColor16.gif");
            return img;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            Image img = loadImage("RedirectStepIconColor32.gif");
            return img;
        }
        return null;
    }

    /**
     * Bitmaps are read from resources beside this class. Class.getResourceAsStream gives null when
     * a file is absent, and the caller receives that null.
     */
    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            InputStream fs = getClass().getResourceAsStream(
                    "RedirectStepIconColor16.bmp");
            return fs;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            InputStream fs = getClass().getResourceAsStream(
                    "RedirectStepIconColor32.bmp");
            return fs;
        }
        return null;
    }

    // Apply caching of Class objects as static fields
    static Class redirectStepCustomizerClass;
    static Class redirectStepClass;
 
    /*
     * Helper method to wrap ClassNotFoundException
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
