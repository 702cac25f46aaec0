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
 * The BeanInfo class for GetContactInfoStep. It supplies the
 * step's customizer, display name and icons.
 */
public class GetContactInfoStepBeanInfo extends SimpleBeanInfo
    implements WFJBStepUISupport
{
    // The step class, loaded lazily by name
    private final Class beanClass = contactInfoStepClass == null ?
        (contactInfoStepClass = loadClass(
        "com.cisco.wf.steps.ivr.GetContactInfoStep")) : contactInfoStepClass;
	/**
	 * The cached classes are shared by all instances; a race on first use only loads the same
	 * class twice.
	 */
	static Class contactInfoStepClass;
	static Class customizerClass;

    /**
     * Returns the bean info of the step's superclass.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo bi[] = new BeanInfo[1];
            // Adds the superclass's bean properties so tools show the inherited ones next to this
            // step's own.
            bi[0] = Introspector.getBeanInfo( 
                beanClass.getSuperclass());
            return bi;
        }
        catch (IntrospectionException ie)
        {
            // An IntrospectionException becomes an unchecked Error, because this BeanInfo method
            // does not declare checked exceptions.
            throw new Error(ie.toString());
        }
    }

    /**
     * This returns the description of the bean which is used
     * in the toolbox. 
     * <p>
     * @see java.beans.BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor()
    {
        // The customizer class is loaded by name on first use and cached in the static field.
        BeanDescriptor bd = new BeanDescriptor(beanClass, 
        	customizerClass == null ? customizerClass =
            loadClass(
            "com.cisco.wf.steps.ivr.GetContactInfoStepCustomizer") : customizerClass);
        //the label shown in the toolbox for this step
        bd.setDisplayName("Get Contact Info");
        return bd;
    }

    /**
     * Returns the GIF icon for the requested kind, or null for
     * other kinds.
     * <li>GetContactInfoStepIconColor16.gif
     * <li>GetContactInfoStepIconColor32.gif<p>
     * 
     * @param nIconKind icon kind (16x16 or 32x32 color)
     * @return Image the icon image, or null
     */
    public Image getIcon(int nIconKind)
    {
        Image img = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            img = loadImage("GetContactInfoStepIconColor16.gif");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            img = loadImage("GetContactInfoStepIconColor32.gif");
        }
        // Kinds other than 16x16 and 32x32 color give null, which BeanInfo callers read as "no
        // icon".
        return img;
    }

    /**
     * Returns a stream for the BMP icon of the requested kind, or
     * null for other kinds.
     * <li>GetContactInfoStepIconColor16.bmp
     * <li>GetContactInfoStepIconColor32.bmp<p>
     * 
     * @param nIconKind icon kind (16x16 or 32x32 color)
     * @return InputStream an input stream for the icon 
     */
    public InputStream getBitmapInputStream(int nIconKind)
    {
        InputStream fs = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            fs = this.getClass().getResourceAsStream("GetContactInfoStepIconColor16.bmp");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            fs = this.getClass().getResourceAsStream("GetContactInfoStepIconColor32.bmp");
        }
        // Null for other kinds, or when the resource is not found next to this class.
        return fs;
    }

    
    /**
     * Loads a class by name, turning a missing class into a
     * NoClassDefFoundError.
     * <p>
     * @param className name of Class to be loaded
     * @return Class which has been loaded
     */
    static Class loadClass(String className)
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
