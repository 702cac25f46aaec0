package com.cisco.wf.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Create XML Document Step BeanInfo class
 */
public class CreateXMLDocStepBeanInfo 
    extends SimpleBeanInfo
	implements WFJBStepUISupport {
 /**
  * Loaded by name rather than by class literal; a missing step class fails while this BeanInfo is
  * being built.
  */
 private final Class beanClass = loadClassByName("com.cisco.wf.steps.io.CreateXMLDocStep");

 /** 
  * Creates and returns an array of BeanInfo objects expressing the additional information about this bean.
  */
  public BeanInfo[] getAdditionalBeanInfo() {
     try {
        BeanInfo	bi[] = new BeanInfo[1];
        // Adds the superclass's bean info so the inherited properties appear alongside this step's
        // own.
        bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
        return bi;
     } 
	catch (IntrospectionException e) {
		// IntrospectionException is turned into an unchecked Error because the method cannot
		// declare it.
		throw new Error(e.toString());
	}
 }

 /**
  * The step customizer class.
  */
  private static Class customizerClass;  
	
  /**
   * Returns a BeanDescriptor reference to the bean descriptor for this JavaBean.
   * We can register a custom customizer here, replacing the introspector-created default
   */
   public BeanDescriptor getBeanDescriptor() {
      // The customizer class is loaded on first use and cached in a static field shared by all
      // instances.
      BeanDescriptor  bd = 
       new BeanDescriptor(beanClass, 	(customizerClass == null)	?
       	(customizerClass = loadClassByName("com.cisco.wf.steps.io.CreateXMLDocStepCustomizer")) : customizerClass);
       bd.setDisplayName("Create XML Document"); //created step name
      return bd;
   }	

 /**
  * This method should return an image object that can be used to represent the bean in toolboxes, toolbars, etc. 
  */
  public Image getIcon(int iconKind) {
	  // Only the two color sizes have images; monochrome kinds get null.
	  if (iconKind == BeanInfo.ICON_COLOR_16x16) {
		 Image  img = loadImage("CreateXMLDocStepIconColor16.gif"); //icon image
		 return img;
	  }        
	  if (iconKind == BeanInfo.ICON_COLOR_32x32) {
		 Image  img = loadImage("CreateXMLDocStepIconColor32.gif"); //icon image
		 return img;
	  }       
    // Return null if we don't have an icon
     return null;
  }

 /**
  * Returns the bitmap icon stream for the given icon kind.
  */
  public InputStream getBitmapInputStream(int iconKind) {
    InputStream		fs;
	
	if (iconKind == BeanInfo.ICON_COLOR_16x16) {
	   // Resources resolve relative to this class's package; null is returned if the file is
	   // missing.
	   fs = getClass().getResourceAsStream("CreateXMLDocStepIconColor16.bmp");
        return fs;
	}	   
	if (iconKind == BeanInfo.ICON_COLOR_32x32) {
	   fs = getClass().getResourceAsStream("CreateXMLDocStepIconColor32.bmp");	   
        return fs;
	}         	
  // Return null if we don't have an icon
   return null;
  }

	static Class loadClassByName(String name) {
       		try {
       			Class cls = java.lang.Class.forName(name);
       			return cls;
       		} catch (ClassNotFoundException e) {
       			throw new NoClassDefFoundError(e.getMessage());
       		}
	}
}
