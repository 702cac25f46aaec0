package com.cisco.wf.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
    Cache Document step configuration information.
*/
public class CacheDocStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
  // Attributes
  private final Class beanClass = CacheDocStep.class;

  /**
     Get the required additional bean information.
  */
  public BeanInfo[] getAdditionalBeanInfo() {
    try{
      BeanInfo[] bi = new BeanInfo[1];
      // Pulls in the superclass BeanInfo so that its properties are merged into this step's
      // properties.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass()); // CoreIoStepBeanInfo

      return bi;
    } // end try
    catch(IntrospectionException e){
      // An introspection failure is turned into an Error, so this method never returns null.
      throw new Error(e.toString());
    } // end catch

  } // end of getAdditionalBeanInfo

  /**
     Get configuration information about this bean.
  */
  public BeanDescriptor getBeanDescriptor() {
	// Ties the step to CacheDocStepCustomizer for editing, under the display name "Cache
	// Document".
	BeanDescriptor bd = new BeanDescriptor(beanClass, CacheDocStepCustomizer.class);
	bd.setDisplayName("Cache Document");
	return bd;
  } // end getBeanDescriptor

  /**
   * Return the Icon of the requested type.
   *
   * @param nIconKind
   *    An int indicating the requested icon type (e.g. BeanInfo.ICON_COLOR_16x16).
   */
  public java.awt.Image getIcon(int nIconKind) {
    // Only the color 16x16 and 32x32 kinds have icons. Every other kind returns null.
    if (nIconKind == this.ICON_COLOR_16x16){
      Image img = loadImage("CacheDocStepIconColor16.gif");
      return img;
    }
    else if (nIconKind == this.ICON_COLOR_32x32){
      Image img = loadImage("CacheDocStepIconColor32.gif");
      return img;
    }
    else return null;
  } // end of getIcon

  /**
   * Return an InputStream of a bitmap representing the Cache Document icon.
   *
   * @param nIconKind
   *    An int indicating the requested icon type (e.g. BeanInfo.ICON_COLOR_16x16).
   */
  public java.io.InputStream getBitmapInputStream(int nIconKind)
  {
	  // Returns null when the kind is unsupported or the resource is not found. The caller owns
	  // the returned stream and must close it.
	  if(nIconKind == this.ICON_COLOR_16x16)
	  {
	      java.io.InputStream fs =
		  this.getClass().getResourceAsStream("CacheDocStepIconColor16.bmp");
	      return fs;
	  }
          else if(nIconKind == this.ICON_COLOR_32x32)
	  {
	      java.io.InputStream fs =
		  this.getClass().getResourceAsStream("CacheDocStepIconColor32.bmp");
	      return fs;
	  }
	  return null;
  }

} // end CacheDocStepBeanInfo
