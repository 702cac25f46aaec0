package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Bean information for the Parse XML step.
 */
public class StepParseXMLBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    /**
     * The class is loaded lazily and cached in a static field shared by all instances.
     */
    private final Class beanClass = stepParseXMLClass == null ? (stepParseXMLClass = classForName("com.cisco.wfframework.steps.io.StepParseXML")) : stepParseXMLClass;

    public StepParseXMLBeanInfo()
    {
    }


    /**
     * Get additional bean info for this step.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Properties of the superclass are exposed through its introspected bean info, so this
            // class need not list them.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch (IntrospectionException e)
        {
            // Introspection failure is escalated to an unchecked Error because this method cannot
            // throw checked exceptions.
            throw new Error(e.toString());
        }
    }

    /**
     * Get bean descriptor for Parse XML step.
     */
    public BeanDescriptor getBeanDescriptor() 
    {
		// The customizer class is loaded lazily by name and cached like the step class; a missing
		// class becomes NoClassDefFoundError.
		BeanDescriptor bd = new BeanDescriptor(beanClass, stepParseXMLCustomizerClass == null ? (stepParseXMLCustomizerClass = classForName("com.cisco.wfframework.steps.io.StepParseXMLCustomizer")) : stepParseXMLCustomizerClass);
        bd.setDisplayName("Parse XML");
		return bd;
    }

    /**
     * This method returns an image object that can be used to
     * represent the bean in toolboxes, toolbars, etc.   Icon images
     * will typically be GIFs, but may in future include other formats.
     * 
     * Beans aren't required to provide icons and may return null from
     * this method.
     * 
     * There are four possible flavors of icons (16x16 color,
     * 32x32 color, 16x16 mono, 32x32 mono).  If a bean choses to only
     * support a single icon we recommend supporting 16x16 color.
     * 
     * We recommend that icons have a "transparent" background
     * so they can be rendered onto an existing background.
     *
     * @param  nIconKind  The kind of icon requested.  This should be
     *    one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32, 
     *    ICON_MONO_16x16, or ICON_MONO_32x32.  
     * @return  An image object representing the requested icon.  May
     *    return null if no suitable icon is available.
     */
	public Image getIcon(int nIconKind)
	{
        // Only the two colour sizes have images; mono kinds fall through to null.
        if (nIconKind == ICON_COLOR_16x16)
		{
			Image img = loadImage("StepParseXMLIconColor16.gif");
			return img;
		}
        else if (nIconKind == ICON_COLOR_32x32)
		{
			Image img = loadImage("StepParseXMLIconColor32.gif");
			return img;
		}
		return null;
	}


	/**
	 * Get the bitmap for this step.
	 *
     * @param  nIconKind  The kind of icon requested.  This should be
     *    one of the constant values ICON_COLOR_16x16, ICON_COLOR_32x32, 
     *    ICON_MONO_16x16, or ICON_MONO_32x32.  
     *
     * @return  An InputStream for a bitmap representing the requested icon.  
     *          This InputStream will contain a bitmap file.
     *          May return null if no suitable icon is available.
	 */
	public InputStream getBitmapInputStream(int nIconKind)
	{
        if (nIconKind == ICON_COLOR_16x16)
		{
			// Resources resolve relative to this class's package; a missing file yields null, not
			// an exception.
			InputStream fs = getClass().getResourceAsStream("StepParseXMLIconColor16.bmp");
			return fs;
		}
        if (nIconKind == ICON_COLOR_32x32)
		{
			InputStream fs = getClass().getResourceAsStream("StepParseXMLIconColor32.bmp");
			return fs;
		}
		return null;
	}

    /**
     * Loads a class by name, reporting a missing class as NoClassDefFoundError.
     * @return The loaded class
     */
    static Class classForName(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    /**
     * These caches are not synchronized; concurrent first use may load the class twice, with the
     * same result.
     */
    static Class stepParseXMLCustomizerClass;
    static Class stepParseXMLClass;
}
