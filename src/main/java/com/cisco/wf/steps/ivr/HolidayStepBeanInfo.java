/*
 * Describes HolidayStep to the JavaBeans introspector and workflow editor. It pairs the step class
 * with HolidayStepCustomizer and its display name, and adds the superclass's bean info so
 * inherited properties appear. It also supplies 16 and 32 pixel color icons as images or bitmap
 * streams. Both classes are loaded by name once and cached in static fields.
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

public class HolidayStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{

    /*  Overrides getAdditionalBeanInfo method.
     *  Returns beaninfo for the super class
     */
	public BeanInfo[] getAdditionalBeanInfo()
 	{
		try
		{
			BeanInfo[] bi = new BeanInfo[1];
			// Introspecting the superclass lets inherited properties show without being
			// redeclared; failure is rethrown as an Error because this method cannot throw the
			// checked exception.
			bi[0]= Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		}
		catch(IntrospectionException e) {
			throw new Error(e.toString());
		}
 	}



    /*  Overrides getBeanDescriptor, returns my descriptor which includes name
     * and the class of the customizer used*/
    public BeanDescriptor getBeanDescriptor()
    {
       	// The customizer class is loaded on the first call and reused afterwards.
       	BeanDescriptor bd= new BeanDescriptor(beanClass, holidayStepCustomizerClass == null
       	?   (holidayStepCustomizerClass= classForName("com.cisco.wf.steps.ivr.HolidayStepCustomizer"))
       	:    holidayStepCustomizerClass);
		bd.setDisplayName(HolidayStep.STEP_NAME);
        return bd;
    }


    /*  Overrides getIcon method.
     *  Returns an image for each icon kind requested.
     */
   	public Image getIcon (int nIconKind)
    	{
		Image img = null;
        	// Only the two color kinds have images; monochrome or other kinds yield null.
        	if (nIconKind == BeanInfo.ICON_COLOR_16x16)
			img = loadImage("DayOfWeekStepIconColor16.gif");
        	else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
			img = loadImage("DayOfWeekStepIconColor32.gif");
		return img;
    	}


    public InputStream getBitmapInputStream (int nIconKind) {
		InputStream fs = null;

		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
			fs= getClass ().getResourceAsStream ("DayOfWeekStepIconColor16.bmp");
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
			fs= getClass ().getResourceAsStream ("DayOfWeekStepIconColor32.bmp");
		return fs;
	    }




    // ***************** Boiler plate *************************

    private final Class beanClass = HolidayStepBeanInfo.holidayStepClass == null 
       ?   (HolidayStepBeanInfo.holidayStepClass = classForName("com.cisco.wf.steps.ivr.HolidayStep"))
       :    HolidayStepBeanInfo.holidayStepClass;


    /**
     * Turns a missing class into an unchecked NoClassDefFoundError so this can be called from
     * field initializers.
     */
    static Class classForName(String name)
    {
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

    static Class   holidayStepClass;
    static Class   holidayStepCustomizerClass;

}
