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
 * BeanInfo class. Describes the bean, its customizer and its icons to the
 * builder. Extends SimpleBeanInfo and implements WFJBStepUISupport.
 */

public class DayOfWeekStepBeanInfo extends SimpleBeanInfo
   implements com.cisco.wfapi.step.jbstep.WFJBStepUISupport
{
   /**
    * Resolved once and cached in a static field shared by all instances of this BeanInfo.
    */
   private final Class beanClass = dayOfWeekStepClass != null
      ? dayOfWeekStepClass
      : (dayOfWeekStepClass = loadClass("com.cisco.wf.steps.ivr.DayOfWeekStep"));
   /** Returns a BeanDescriptor object. */
   public java.beans.BeanDescriptor getBeanDescriptor() {
      // The customizer class is loaded by name on first use, and the loaded class is cached for
      // later calls.
      BeanDescriptor bd = new BeanDescriptor(beanClass, dayOfWeekStepCustomizerClass != null
         ? dayOfWeekStepCustomizerClass
         : (dayOfWeekStepCustomizerClass = loadClass("com.cisco.wf.steps.ivr.DayOfWeekStepCustomizer")));
      bd.setDisplayName("Day of Week");
      return bd;
   }

   /**
    * Returns the BeanInfo of the bean's superclass.
    */
   public BeanInfo[] getAdditionalBeanInfo() {
      try {
         BeanInfo[] bi = new BeanInfo[1];
         // Adds the superclass's properties and events to this bean's description.
         bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
         return bi;
      } catch(IntrospectionException e) {
         // BeanInfo methods cannot throw checked exceptions, so introspection failure becomes an
         // Error.
         throw new Error(e.toString());
      }
   }

   /**
    * Returns an icon object that can be used to represent the bean in toolbars,
    * toolboxes, etc.
    */
   public Image getIcon(int nIconKind) {
      Image img = null;
      // Only the 16x16 and 32x32 color sizes have icons; other kinds return null.
      if(nIconKind == BeanInfo.ICON_COLOR_16x16) {
         img = loadImage("DayOfWeekStepIconColor16.gif");
      } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
         img = loadImage("DayOfWeekStepIconColor32.gif");
      }
      return img;
   }

   /** Returns an input stream representing the bitmap image of an icon. */
   public InputStream getBitmapInputStream(int nIconKind) {
      InputStream fs = null;
      if(nIconKind == BeanInfo.ICON_COLOR_16x16) {
         fs = getClass().getResourceAsStream("DayOfWeekStepIconColor16.bmp");
      } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
         fs = getClass().getResourceAsStream("DayOfWeekStepIconColor32.bmp");
			}
      return fs;
	}

	static Class dayOfWeekStepClass;
	static Class dayOfWeekStepCustomizerClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be used in
	 * field initializers.
	 */
	static Class loadClass(String className) {
		try{ return Class.forName(className);}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
