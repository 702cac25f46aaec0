/*
 * Describes SelectResourceStep to the bean introspector. It names SelectResourceStepCustomizer as
 * the step's editor, gives the display name Select Resource, adds the bean info of the step's
 * superclass, and supplies 16 and 32 pixel colour bitmaps. Both classes are loaded by name on
 * first use and cached in static fields, so later instances reuse them.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SelectResourceStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    private static final String ICON_NAME = "SelectResource";

    /**
     * The first instance loads the step class and stores it in the static field; later instances
     * take the cached value. A missing class fails here with NoClassDefFoundError.
     */
    private final Class beanClass = (selectResourceStepClass == null ? (selectResourceStepClass = classForName("com.cisco.wf.steps.iaq.SelectResourceStep")) : selectResourceStepClass);
    private static Class selectResourceStepClass;
    private static Class selectResourceStepCustomizerClass;

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo [] bi = new BeanInfo[1];
            // Introspecting the superclass also exposes the properties the step inherits; an
            // introspection failure is rethrown as an Error.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
        
            return bi;
        }
        catch (IntrospectionException e)
        {
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass, (selectResourceStepCustomizerClass == null ? (selectResourceStepCustomizerClass = classForName("com.cisco.wf.steps.iaq.SelectResourceStepCustomizer")) : selectResourceStepCustomizerClass));
        bd.setDisplayName("Select Resource");

        return bd;
    }

    public Image getIcon(int nIconKind)
    {
        // No Image icon is given; the step's icons come as bitmap streams from
        // getBitmapInputStream.
        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind)
    {
        InputStream fs = null;

        // Only the two colour sizes have bitmaps; monochrome kinds, or a resource missing next to
        // this class, give null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            fs = getClass().getResourceAsStream("SelectResourceStepIconColor16.bmp");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            fs = getClass().getResourceAsStream("SelectResourceStepIconColor32.bmp");
        }

        return fs;
    }

    /* Loads a class by name, turning a missing class into an error. */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
