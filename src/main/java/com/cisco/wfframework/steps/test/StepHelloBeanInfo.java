/*
 * Describes the StepHello step to JavaBeans tools: the bean and its customizer class, a display
 * name, color icons, and the superclass's BeanInfo so that inherited properties are included. Both
 * classes are looked up by name once and cached in static fields that every instance shares.
 */
package com.cisco.wfframework.steps.test;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class StepHelloBeanInfo 
extends SimpleBeanInfo
implements WFJBStepUISupport {
  
  /**
   * The lookup runs only while the static cache is empty; a missing class surfaces as
   * NoClassDefFoundError from classForName.
   */
  private final Class beanClass = (stepHelloClass == null) ? (stepHelloClass = classForName("com.cisco.wfframework.steps.test.StepHello")) : stepHelloClass;
  
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      BeanInfo[] bi = new BeanInfo[ 1 ];
      // Introspector merges the superclass's descriptors with this one's; an
      // IntrospectionException is rethrown as an Error, which callers are not expected to catch.
      bi[ 0 ] = Introspector.getBeanInfo(beanClass.getSuperclass());
	    return bi;
    } catch (IntrospectionException ex) {
        throw new Error(ex.toString());
		}
  }

   static Class stepHelloCustomizerClass;
   static Class stepHelloClass;

  /**
   * getBeanDescriptor -
   *
   * @return - java.beans.BeanDescriptor
   */
  public BeanDescriptor getBeanDescriptor() {
	  // Pairing the customizer class with the bean here is what lets a builder open
	  // StepHelloCustomizer for this step.
	  BeanDescriptor bd = new BeanDescriptor(beanClass,
			  ( stepHelloCustomizerClass == null ) ?
				(stepHelloCustomizerClass = classForName("com.cisco.wfframework.steps.test.StepHelloCustomizer"))
				: stepHelloCustomizerClass
		  
	  );
	  bd.setDisplayName( "Hello Step" );
      return bd;
  }

  /**
   * getIcon -
   *
   * @param nIconKind - int
   * @return - java.awt.Image
   */
  public Image getIcon(int nIconKind) {
	  // Only the two color sizes have images; monochrome kinds and any other value fall through to
	  // null. loadImage reads each GIF as a resource beside this class.
	  if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
		  return loadImage( "StepHelloIconColor16.gif" );
	  }
	  if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
		  return loadImage( "StepHelloIconColor32.gif" );
	  }
	  return null;

  }

  /**
   * getBitmapInputStream -
   *
   * @param nIconKind - int
   * @return - java.io.InputStream
   */
  public InputStream getBitmapInputStream(int nIconKind) {
  	// No bitmap stream is offered for any icon kind.
  	return null;
  }

  /**
   * Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
   */
  static Class classForName(String name) {
	  try {
	  	return Class.forName(name);
	  } catch (ClassNotFoundException cnf) { 
		  throw new NoClassDefFoundError(cnf.getMessage());
	  }
  }
}
