/*
 * Design-time bean metadata for the open-file step: it names the customizer and the display name
 * "Open File" that the step's getTypeName reads, adds the superclass's bean info, and supplies
 * icon images and bitmap streams for the two colour sizes.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Provide Design Time Information for Open File Step.
 *
 */

public class OpenFileStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

  private final Class beanClass = OpenFileStep.class;

  public BeanInfo [] getAdditionalBeanInfo() {
    try {
      BeanInfo[] bi = new BeanInfo[1];
      // Adds CoreIoStep's introspected info, so inherited properties also appear for this step.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

      return bi;
    } catch (IntrospectionException ex) {
      // An introspection failure is rethrown as an Error instead of being returned as missing
      // info.
      throw new Error(ex.toString());
    }
  }


  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass, OpenFileStepCustomizer.class);
    bd.setDisplayName("Open File");
    return bd;
  }

  public Image getIcon(int nIconKind){
    if (nIconKind == BeanInfo.ICON_COLOR_16x16){
      java.awt.Image img = loadImage("OpenFileStepIconColor16.gif");
      return img;
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32){
      java.awt.Image img = loadImage("OpenFileStepIconColor32.gif");
      return img;
    }
    // Monochrome and other icon kinds have no image.
    return null;
  }

  public InputStream getBitmapInputStream(int nIconKind){
    if (nIconKind == BeanInfo.ICON_COLOR_16x16){
      // Resolved relative to this class's package; getResourceAsStream returns null if the file is
      // absent.
      java.io.InputStream fs = getClass().getResourceAsStream("OpenFileStepIconColor16.bmp");
      return fs;
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32){
      java.io.InputStream fs = getClass().getResourceAsStream("OpenFileStepIconColor32.bmp");
      return fs;
    }
    return null;
  }

}
