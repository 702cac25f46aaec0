/*
 * Gives the bean description used to show the DB Write step in a design tool: its display name,
 * its customizer class, icons and bitmap streams. It also adds the bean info of the step's
 * superclass. The step and customizer classes are loaded by name on first use and cached in static
 * fields.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

/**
 * BeanInfo for the DB Write jb step
 */
public class DBWriteStepBeanInfo extends java.beans.SimpleBeanInfo
implements WFJBStepUISupport
{
	
	public java.beans.BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			java.beans.BeanInfo[] bi = new java.beans.BeanInfo[1];
			// Exposes the bean info of DBWriteStep's superclass so that inherited properties are
			// described as well.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		}
		catch (IntrospectionException e)
		{
			throw new Error(e.toString());
		}
	}
	
	/**
	 * Return the BeanDescriptor for the step
	 * @return the bean descriptor
	 */
	public BeanDescriptor getBeanDescriptor()
	{
		// Ties DBWriteStep to its customizer class, which is loaded by name once and then reused.
		BeanDescriptor bd = new BeanDescriptor(beanClass,
			customizerClass == null ?
				(customizerClass = classForName("com.cisco.wf.steps.ivr.DBWriteStepCustomizer")) :
				customizerClass
		);
		bd.setDisplayName("DB Write");
		return bd;
	}

	/**
	 * Return an icon associated with the step definition
	 * 
	 * @param nIconKind - the type of icon: 16x16 or 32x32, color or mono
	 */
	public Image getIcon(int nIconKind) 
	{
		// Only the color 16x16 and 32x32 kinds have images; any other kind gets null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			Image img = loadImage("DBWriteStepIconColor16.gif");
			return img;
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			Image img = loadImage("DBWriteStepIconColor32.gif");
			return img;
		}
		return null;
	}
   
   public java.io.InputStream getBitmapInputStream(int nIconKind)
   {
   	java.io.InputStream fs=null;
	   if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
		   // Loads the .bmp resource from this class's package; other icon kinds return null.
		   fs = this.getClass().getResourceAsStream("DBWriteStepIconColor16.bmp");
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
   		fs = this.getClass().getResourceAsStream("DBWriteStepIconColor32.bmp");
		}
   	return fs;
   }
	
	public DBWriteStepBeanInfo()
	{
	}
	
	/**
	 * Loaded on the first instance and kept in the static stepClass for later ones.
	 */
	private final Class beanClass =
	    stepClass == null ?
	    (stepClass = classForName("com.cisco.wf.steps.ivr.DBWriteStep")) :
	    stepClass;
	
    static Class stepClass;
	
	static Class customizerClass;
	
	  /**
	   * A missing class surfaces as NoClassDefFoundError, which is unchecked, so the field
	   * initializers above need no try block.
	   */
	  static Class
	  classForName (String className)
	  {
	    try {
	      return Class.forName (className);
	    } catch (ClassNotFoundException ex) {
	      throw new NoClassDefFoundError (ex.getMessage ());}
	  }
	
}
