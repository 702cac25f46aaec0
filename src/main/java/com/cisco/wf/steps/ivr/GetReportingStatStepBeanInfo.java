/*
 * Supplies JavaBeans introspection data for the reporting-statistic step. The step class and its
 * customizer class are looked up by name on first need and cached in static fields shared by every
 * instance, then handed to a BeanDescriptor under a fixed display name. Extra bean info comes from
 * introspecting the step's superclass. Icons are served either as Images through
 * SimpleBeanInfo.loadImage or as raw bitmap streams read from resources next to this class.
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

public class GetReportingStatStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    private final Class beanClass;
    public GetReportingStatStepBeanInfo()
    {
        // The name lookup runs only while the static cache is empty; later instances reuse the
        // cached Class.
        if (cachedStepClass == null)
        {
            cachedStepClass = loadClass("com.cisco.wf.steps.ivr.GetReportingStatStep");
        }
        beanClass  = cachedStepClass ;
    }

    static Class cachedStepClass ;
    static Class cachedCustomizerClass ;

    public BeanInfo[] getAdditionalBeanInfo ()
    {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Introspecting only the direct superclass merges its properties and events into this
            // bean's description.
            bi[0] = Introspector.getBeanInfo (beanClass.getSuperclass());
            return bi;
        }
        catch (IntrospectionException e)
        {
            // The checked IntrospectionException is turned into an Error, so callers need no
            // throws clause.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        // The customizer class is loaded only when a descriptor is first requested, then reused
        // from the static cache.
        BeanDescriptor bd = new BeanDescriptor (beanClass,
            (cachedCustomizerClass == null
             ? (cachedCustomizerClass =
                loadClass("com.cisco.wf.steps.ivr.GetReportingStatStepCustomizer"))
             : cachedCustomizerClass));
        bd.setDisplayName ("Get Reporting Statistic");
        return bd;
    }

    public Image getIcon(int nIconKind)
    {
        Image img = null;

        // Only the two colour sizes have images; monochrome or other kinds return null, meaning no
        // icon.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            img = loadImage("GetReportingStatStepIconColor16.gif");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            img = loadImage("GetReportingStatStepIconColor32.gif");
        }
        return img;
    }

    public InputStream getBitmapInputStream(int nIconKind)
    {
        InputStream fs = null;

        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            // The name resolves relative to this class's package, and the call returns null when
            // the resource is absent.
            fs = getClass().getResourceAsStream("GetReportingStatStepIconColor16.bmp");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            fs = getClass().getResourceAsStream("GetReportingStatStepIconColor32.bmp");
        }
        return fs;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is reported as NoClassDefFoundError, an unchecked error, so the bean
            // info fails loudly.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
