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
 * This is a simple BeanInfo class for the corresponding Bean class.
 */
public class DBReleaseStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

  /**
   * Loads DBReleaseStep lazily and caches it in a static, so later instances reuse it. A missing
   * class ends in NoClassDefFoundError, not a checked exception.
   */
  private final Class beanClass = dbReleaseStepClass == null ? (dbReleaseStepClass = loadClass("com.cisco.wf.steps.ivr.DBReleaseStep"))
      : dbReleaseStepClass;
  static Class dbReleaseStepClass;
  static Class dbReleaseStepCustomizerClass;

  /**
   * This method returns an array of additional BeanInfo objects, which typically provide
   * Property-, Event- or Method-Descriptors in addition to the features available by reflection
   * analysis. Moreover, one of the BeanInfo objects in the array can be marked as representing
   * correctly the overall bean.
   *
   * @return An array of BeanInfo to describe additional features of this bean.
   */

  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      BeanInfo bi[] = new BeanInfo[1];
      // Adds the superclass's bean info so inherited properties are exposed along with this bean's
      // own.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    } catch (IntrospectionException e) {
      // IntrospectionException is rethrown unchecked because the overridden signature declares
      // none.
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor() {
    // Ties the bean to its customizer, loaded the same lazy cached way as the bean class.
    BeanDescriptor bd = new BeanDescriptor(beanClass,
        dbReleaseStepCustomizerClass == null ? (dbReleaseStepCustomizerClass = loadClass("com.cisco.wf.steps.ivr.DBReleaseStepCustomizer"))
            : dbReleaseStepCustomizerClass);
    bd.setDisplayName("DB Release");
    return bd;
  }

  public Image getIcon(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      Image img = loadImage("DBReleaseStepIconColor16.gif");
      return img;
    } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      Image img = loadImage("DBReleaseStepIconColor32.gif");
      return img;
    } else {
      // Only the 16x16 and 32x32 color icons exist. Monochrome kinds return null.
      return null;
    }
  }

  /**
   * Return either a 16x16 or 32x32 Bitmap image for the component.
   *
   * @param nIconKind
   *          The constant BeanInfo.ICON_COLOR_16x16 or BeanInfo.ICON_COLOR_32x32
   *
   * @return Returns an InputStream of the icon image, or null for any other icon kind. The caller
   *         keeps using the stream, so it is not closed here.
   *
   */
  public InputStream getBitmapInputStream(int nIconKind) {
    InputStream fs = null;
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      fs = getClass().getResourceAsStream("DBReleaseStepIconColor16.bmp");
    } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      fs = getClass().getResourceAsStream("DBReleaseStepIconColor32.bmp");
    }
    return fs;
  }

  /**
   * Turns a ClassNotFoundException into NoClassDefFoundError so it can be used in field
   * initializers.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
