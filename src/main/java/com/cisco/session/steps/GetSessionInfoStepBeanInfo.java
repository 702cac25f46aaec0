package com.cisco.session.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Bean info for the step's design-time UI; it supplies the customizer class, the display name and
 * the bitmap icon streams.
 */
public class GetSessionInfoStepBeanInfo extends SimpleBeanInfo 
  implements WFJBStepUISupport 
{
  private static final String ICON_NAME = "GetSessionInfo";

  /**
   * Return the Java bean class.
   */
  private final Class beanClass =
    (stepClassCache == null) ?
    (stepClassCache = loadClass("com.cisco.session.steps.GetSessionInfoStep"))
    : stepClassCache;

  /**
   * Cache of the Java bean class.
   */
  static Class stepClassCache = null;
  /**
   * Cache of the Java Customizer class.
   */
  static Class customizerClassCache = null;

  /**
   * Return additional properties.
   *
   * @return the property descriptors for the property sheet.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      BeanInfo[] bi = new BeanInfo[1];
      // Merges the superclass's introspected properties with this bean's, so inherited step
      // properties still appear on the property sheet.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    } catch (IntrospectionException e) {
      // Introspection failure is turned into an unchecked Error, because this override cannot
      // declare IntrospectionException.
      throw new Error(e.toString());
    }
  }

  /**
   * Override the GetSessionInfoStep bean descriptor.
   *
   * @return identifies GetSessionInfoStepCustomizer as the customizer class.
   */
  public BeanDescriptor getBeanDescriptor() {
    // The customizer class is loaded lazily and cached the same way as the step class.
    BeanDescriptor bd = new BeanDescriptor(beanClass,
                                           (customizerClassCache == null) ?
                                           (customizerClassCache =
                                            loadClass("com.cisco.session.steps.GetSessionInfoStepCustomizer"))
                                           : customizerClassCache);
    bd.setDisplayName("Get Session Info");
    return bd;
  }

  /**
   * Get the icon of the specified kind.
   *
   * @param nIconKind The kind of icon to get.
   * @return The icon as an <b>Image</b> object.
   */
  public Image getIcon(int nIconKind) {
    // Always null; icons are supplied as bitmap streams through getBitmapInputStream instead.
    return null;
  }

  /**
   * Get an input stream for the icon of the specified kind.
   *
   * @param nIconKind The kind of icon to get.
   * @return An input stream for the icon as an <b>InputStream</b> object.
   */
  public InputStream getBitmapInputStream(int nIconKind) {
    // Only the 16x16 and 32x32 colour kinds have resources; mono kinds and any other value return
    // null.
    InputStream fs = null;
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      fs = getClass().getResourceAsStream("GetSessionInfoStepIconColor16.bmp");
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      fs = getClass().getResourceAsStream("GetSessionInfoStepIconColor32.bmp");
    }
    return fs;
  }

  /**
   * Load a class.
   *
   * @param className The name of the class to load.
   * @return the loaded class
   */
  static Class loadClass(String className) {
    // Converts the checked ClassNotFoundException into NoClassDefFoundError, so callers such as
    // field initializers need no try block.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
