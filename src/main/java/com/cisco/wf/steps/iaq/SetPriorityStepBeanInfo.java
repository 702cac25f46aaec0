package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SetPriorityStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	/**
	 * Resolves the step class once and caches it in a static field, so later BeanInfo instances
	 * reuse it. It is loaded by name rather than by class literal.
	 */
	private final Class beanClass = 
        (setPriorityStepClass == null) 
            ? (setPriorityStepClass = classForName("com.cisco.wf.steps.iaq.SetPriorityStep"))
            : setPriorityStepClass;
    static Class setPriorityStepClass;
    static Class setPriorityStepCustomizerClass;
	/**
	 * @return BeanInfo[] containing the bean info of the superclass.
	 */
	public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			BeanInfo[] bi = new BeanInfo[1];
			// Exposes the superclass's bean properties next to this step's own properties.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		}
		catch(IntrospectionException e)
		{
			// An introspection failure is rethrown as an Error, because the method signature
			// cannot declare the checked exception.
			throw new Error(e.toString());
		}
	}

	/**
	 * @return BeanDescriptor that links to the customizer for this step
	 */
	public BeanDescriptor getBeanDescriptor()
	{	
		// The customizer class is loaded lazily on first call and then cached, like beanClass.
		BeanDescriptor bd = new BeanDescriptor(beanClass,
            (setPriorityStepCustomizerClass == null) 
            ? (setPriorityStepCustomizerClass = classForName("com.cisco.wf.steps.iaq.SetPriorityStepCustomizer"))
            : setPriorityStepCustomizerClass);	
		bd.setDisplayName(SetPriorityStep.STEP_NAME);
		return bd;
	}

	/**
	 * @return Image This method is called by IDE to get a 16x16 or 32x32 icon image
	 * to show in the add-in palette
	 */
	public Image getIcon(int nIconKind)
	{
		Image img = null;

		// Only the 16x16 and 32x32 color icons exist. Any other kind returns null, which BeanInfo
		// treats as no icon.
		if(nIconKind == BeanInfo.ICON_COLOR_16x16)
			img = loadImage("SetPriorityStepIconColor16.gif");
		else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
			img = loadImage("SetPriorityStepIconColor32.gif");

		return img;
	}

	/**
	 * This method returns a bitmap for this step
	 * @param nIconKind the icon kind, 16x16 or 32x32 color
	 * @return InputStream is bitmap
	 */
	public InputStream getBitmapInputStream(int nIconKind)
	{
		InputStream fs = null;
		
		// Unknown icon kinds return null, and a resource that cannot be found also yields null.
		if(nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			fs = this.getClass().getResourceAsStream("SetPriorityStepIconColor16.bmp");
		}
		else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			fs = this.getClass().getResourceAsStream("SetPriorityStepIconColor32.bmp");
		}

		return fs;
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// A missing class is turned into NoClassDefFoundError, so a packaging mistake surfaces
			// as soon as the BeanInfo is used.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
