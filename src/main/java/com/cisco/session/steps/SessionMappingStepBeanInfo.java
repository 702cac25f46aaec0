/*
 * Describes the Session Mapping step to bean tools: it names the step class, its customizer and
 * its display name, adds the superclass's bean info, and hands out icons as bitmap streams. The
 * step and customizer classes are loaded by name on first use and cached in static fields that all
 * instances share.
 */
package com.cisco.session.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SessionMappingStepBeanInfo extends SimpleBeanInfo
        implements WFJBStepUISupport
{
    /**
     * The default name of the icon for this bean and step
     */
    private static final String ICON_NAME = "SessionMapping";
    /**
     * The class representing the application-level bean
     */
    private final Class beanClass = stepClass != null
            ? stepClass : (stepClass = classForName("com.cisco.session.steps.SessionMappingStep"));

    /**
     * Both start null and are filled on first use by the lazy expressions in the beanClass
     * initializer and getBeanDescriptor; a class that cannot be found surfaces as
     * NoClassDefFoundError from classForName.
     */
    static Class stepClass, customizerClass;

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Including the superclass's bean info lets tools also see what the step inherits from
            // its base class.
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
        BeanDescriptor bd = new BeanDescriptor(beanClass, customizerClass != null
                ? customizerClass : (customizerClass = classForName("com.cisco.session.steps.SessionMappingStepCustomizer")));
        bd.setDisplayName(SessionMappingStep.STEP_NAME);
        return bd;
    }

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

    public Image getIcon(int nIconKind)
    {
        // Icons are supplied as bitmaps through getBitmapInputStream
        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind)
    {
        InputStream fs = null;

        // Any other icon kind, such as the monochrome ones, gets null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
            fs = this.getClass().getResourceAsStream("SessionMappingStepIconColor16.bmp");
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
            fs = this.getClass().getResourceAsStream("SessionMappingStepIconColor32.bmp");

        return fs;
    }
}
