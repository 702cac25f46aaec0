/*
 * Describes the Switch step to JavaBeans introspection: it names StepSwitch with its customizer
 * and display name, adds the superclass's bean info, and supplies bitmap icons.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class StepSwitchBeanInfo extends SimpleBeanInfo implements
		WFJBStepUISupport
{
    private final Class _beanClass = StepSwitch.class;
    
    public BeanInfo[] getAdditionalBeanInfo() 
    {
	 	try 
	 	{
	 	    BeanInfo[] bi = new BeanInfo[1];
	 	    // Merges in the superclass's bean info; an introspection failure is rethrown as an
	 	    // Error.
	 	    bi[0] = Introspector.getBeanInfo(_beanClass.getSuperclass());
	 	    return bi;
	 	}
	 	catch (IntrospectionException e) 
	 	{
	 	    throw new Error(e.toString());
	 	}
	 }
	
    public BeanDescriptor getBeanDescriptor()
    {
        // Pairs the step with StepSwitchCustomizer, which a bean editor can use to edit it.
        BeanDescriptor bd =
            new BeanDescriptor(_beanClass,
                               StepSwitchCustomizer.class
                );
        bd.setDisplayName(StepSwitch.STEP_NAME);
        return bd;
    }

    public Image getIcon(int nIconKind)
    {
        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind)
    {
        InputStream fs;

        // Bitmaps are loaded relative to this class's package; kinds other than 16x16 and 32x32
        // colour, or a missing resource, give null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) 
        {
            fs = getClass().getResourceAsStream("StepSwitchIconColor16.bmp");
            return fs;
        } 
        else 
        {
            if (nIconKind == BeanInfo.ICON_COLOR_32x32) 
            {
                fs = getClass().getResourceAsStream("StepSwitchIconColor32.bmp");
                return fs;
            }
        }
        return null;
    }
}
