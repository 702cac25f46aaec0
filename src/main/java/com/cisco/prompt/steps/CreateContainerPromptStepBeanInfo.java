/*
 * Describes the container prompt step to JavaBeans introspection for an editor. The descriptor
 * pairs the step class with its customizer class and a display name, icons and bitmaps are loaded
 * from resources beside this class, and the superclass's bean info is added so inherited
 * properties also appear. Both class references are resolved by name on first use and cached in
 * static fields.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class CreateContainerPromptStepBeanInfo extends SimpleBeanInfo
    implements WFJBStepUISupport
{

    private final Class beanClass =
        (containerStepClass==null?(containerStepClass = classForName("com.cisco.prompt.steps.CreateContainerPromptStep")):containerStepClass);

    /**
     * Introspecting the step's superclass exposes the properties it inherits; a failure is
     * rethrown as an Error.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
                bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    /**
     * Naming a customizer class tells the editor to use that class for the step's properties.
     */
    public BeanDescriptor getBeanDescriptor(){
        BeanDescriptor bd = new BeanDescriptor(beanClass,
            (customizerClass==null?(customizerClass = classForName("com.cisco.prompt.steps.CreateContainerPromptStepCustomizer")):customizerClass));
        bd.setDisplayName("Create Container Prompt");
        return bd;
    }

    /**
     * Only the 16x16 and 32x32 colour icons exist; every other kind gets null.
     */
    public Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            Image img = loadImage("CreateContainerPromptStepIconColor16.gif");
            return img;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            Image img = loadImage("CreateContainerPromptStepIconColor32.gif");
            return img;
        }
        return null;
    }

    /**
     * Same sizes as getIcon, but returns raw BMP resource streams instead of images.
     */
    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            InputStream stream =
                getClass().getResourceAsStream("CreateContainerPromptStepIconColor16.bmp");
            return stream;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            InputStream stream =
                getClass().getResourceAsStream("CreateContainerPromptStepIconColor32.bmp");
            return stream;
        }
        return null;
    }

    static Class containerStepClass;
    static Class customizerClass;

    /**
     * Turns the checked lookup failure into a NoClassDefFoundError so the field initializers above
     * need no try blocks.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
