package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class RedirectStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	private final Class beanClass = RedirectStep.class;

	/**
	* This finds the BeanInfo for the superclass
	*/
	public BeanInfo[] getAdditionalBeanInfo() 
	{
		try 
		{
			Class superClass = beanClass.getSuperclass() ;
			BeanInfo[] bi = new BeanInfo[1];
			// Chain to the superclass BeanInfo so inherited step properties stay visible; an
			// introspection failure is turned into an Error because this method cannot throw a
			// checked exception.
			bi[0]=Introspector.getBeanInfo(superClass);
			return bi;
		} 
		catch(IntrospectionException intro_ex)
		{
			throw new Error(intro_ex.toString());
		}
	}
	
	/**
	 * A bean descriptor describes the  properties of a bean. This returns the
	 *  class of the step and the class of its Customizer (see RedirectStepCustomizer.java)
	 */
	public BeanDescriptor getBeanDescriptor() 
	{
		BeanDescriptor bd = null;

		//
		// the beanClass attribute on this next line is the class of the 
		//  step you are describing info for here
		//
		bd = new BeanDescriptor(beanClass, RedirectStepCustomizer.class) ;
		bd.setDisplayName("Call Redirect");
		return bd ;
	}


	/*
	* Returns an icon for this bean.
	*/
	public Image getIcon(int nIconKind) 
	{
		// Only the two colour sizes have icons; every other kind returns null.
		Image img = null;

		if(nIconKind==BeanInfo.ICON_COLOR_16x16) 
		{
			img=loadImage("RedirectStepIconColor16.gif");
		}
		else if(nIconKind==BeanInfo.ICON_COLOR_32x32) 
		{
			img=loadImage("RedirectStepIconColor32.gif");
		}
		return img;
	}

	/*
	* Returns a bitmap stream of the icon for this bean.
	*/
	public InputStream getBitmapInputStream(int nIconKind) 
	{
		// Like getIcon, unsupported icon kinds return null, and a missing resource also gives
		// null.
		InputStream fs = null;
		
		if(nIconKind==BeanInfo.ICON_COLOR_16x16) 
		{
			fs = getClass().getResourceAsStream("RedirectStepIconColor16.bmp");
		}
		else if(nIconKind==BeanInfo.ICON_COLOR_32x32) 
		{
			fs = getClass().getResourceAsStream("RedirectStepIconColor32.bmp");
		}
		return fs;
	}
}
