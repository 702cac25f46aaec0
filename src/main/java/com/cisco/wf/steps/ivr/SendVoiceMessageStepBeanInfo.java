/*
 * Supplies JavaBeans introspection data for the voice-message step class: a descriptor that pairs
 * it with a customizer loaded by name, a display name, icons in two sizes as images or bitmap
 * streams, and the superclass's BeanInfo so inherited properties are also exposed. Class objects
 * are resolved lazily through class$ and cached in static fields.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * BeanInfo for the Send Voice Message step.
 */
public class SendVoiceMessageStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

  public SendVoiceMessageStepBeanInfo()
  {
  }

  // Adds the BeanInfo of the step's superclass
  public java.beans.BeanInfo[] getAdditionalBeanInfo() 
  {
    try 
    {
      BeanInfo[] bi = new BeanInfo[1];
      // Introspecting the superclass lets tools see the inherited properties too; an
      // IntrospectionException is rethrown as an unchecked Error.
      BeanInfo bi2 = java.beans.Introspector.getBeanInfo(this.beanClass.getSuperclass());
      bi[0] = bi2;
      return bi;
    } catch (IntrospectionException e ) 
    {
      throw new Error(e.toString());
    }
  }

  // Describes the step together with its customizer class
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = 
      new BeanDescriptor(
        this.beanClass, 
        (customizerClass != null) ?  customizerClass : (customizerClass = class$("com.cisco.wf.steps.ivr.SendVoiceMessageStepCustomizer")) );

    bd.setDisplayName("Send Voice Message");
    return bd;
  }
  
  // Returns the step icon
  public Image getIcon(int nIconKind) 
  {
    Image img = null;

    // Only the 16x16 and 32x32 colour kinds have icons, so any other kind, such as a mono icon,
    // yields null.
    if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16 ) 
    {
        img = loadImage("OutputStepIconColor16.gif");
    } 
    else if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32 ) 
    {
        img = loadImage("OutputStepIconColor32.gif");
    }
    return img;
  }


   // Returns the step icon as a bitmap stream
  public InputStream getBitmapInputStream(int nIconKind) 
  {
    InputStream fs = null;

    if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16 ) 
    {

        // The resource is resolved relative to this class's package, and the stream is null when
        // the file is absent.
        fs = getClass().getResourceAsStream("OutputStepIconColor16.bmp");
    } 
    else if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32 ) 
    {
        fs = getClass().getResourceAsStream("OutputStepIconColor32.bmp");
    }
    
    return fs; 
  }

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * This initializer runs for every instance, but the static cache means Class.forName is called
   * only on first use.
   */
  private final Class beanClass = (SendVoiceMessageStepBeanInfo.sendVoiceMessageStepClass != null) ? SendVoiceMessageStepBeanInfo.sendVoiceMessageStepClass : (SendVoiceMessageStepBeanInfo.sendVoiceMessageStepClass = class$("com.cisco.wf.steps.ivr.SendVoiceMessageStep"));
  static Class sendVoiceMessageStepClass;
  static Class customizerClass;

}
