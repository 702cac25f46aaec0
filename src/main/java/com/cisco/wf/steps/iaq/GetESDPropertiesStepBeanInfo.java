/*
 * Supplies JavaBeans metadata for GetESDPropertiesStep to the workflow editor. It gives the step
 * the display name "GetCSQProperties", links GetESDPropertiesStepCustomizer as its customizer, and
 * merges in the bean info of the step's superclass. It serves 16x16 and 32x32 color bitmaps from
 * class resources. Both classes are loaded by name through loadClass on first use and cached in
 * static fields.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class GetESDPropertiesStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

  /**
   * The first instance loads the step class and caches it in the static stepClass, and later
   * instances reuse it; a missing class surfaces as NoClassDefFoundError.
   */
  private final Class beanClass = (stepClass == null) ? 
      ((stepClass = loadClass("com.cisco.wf.steps.iaq.GetESDPropertiesStep"))) :
      (stepClass);
  // Customizer class
  static Class customizerClass;
  

  // Step class
  static Class stepClass; 

  /**
   * Introspects the step's superclass so that its inherited properties appear alongside this
   * bean's; an IntrospectionException is rethrown as an Error.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      BeanInfo[] bi = new BeanInfo[1];

      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    } catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }


  /**
   * The customizer class is loaded on the first call and cached in the static field for later
   * calls.
   */
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(
      beanClass,
      (GetESDPropertiesStepBeanInfo.customizerClass == null) ?
      (((GetESDPropertiesStepBeanInfo.customizerClass = loadClass("com.cisco.wf.steps.iaq.GetESDPropertiesStepCustomizer")))) :
      (GetESDPropertiesStepBeanInfo.customizerClass)
     );

    bd.setDisplayName("GetCSQProperties");
    return bd;
  }


  // get step icon
  public Image getIcon(int nIconKind) {
    // No AWT image is returned; icons are offered only as bitmap streams through
    // getBitmapInputStream.
    return null;
    }

  // get notebook tab bitmap input stream
  public java.io.InputStream getBitmapInputStream(int nIconKind) {

  // Only the color 16x16 and 32x32 kinds map to resources, resolved relative to this class's
  // package; any other kind returns null.
  if ( nIconKind == BeanInfo.ICON_COLOR_16x16) {
    java.io.InputStream fs  = getClass().getResourceAsStream("GetESDPropertiesStepIconColor16.bmp");
    return fs;
  }
  else if ( nIconKind == BeanInfo.ICON_COLOR_32x32) {
    java.io.InputStream fs = getClass().getResourceAsStream("GetESDPropertiesStepIconColor32.bmp");
    return fs;
  }

  return null;
  }


  

  // Internal loadClass service  
  static Class loadClass(String className)  {
    // Converts the checked ClassNotFoundException into NoClassDefFoundError so that field
    // initializers can call this method.
    try {
      return java.lang.Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
