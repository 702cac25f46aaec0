package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
    * Define the UI info for the Send eMail step.
    */
public class SendEMailStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  /**
    * The JavaBean class that this object provides UI info for.
    */
  private final Class beanClass = (stepClass==null?stepClass=classForName("com.cisco.wf.steps.eMail.SendEMailStep"):stepClass);

  /**
    * Returns BeanInfo for the super class of the JavaBean.
    *
    * @return Array containing one BeanInfo object; for the superclass.
    */
  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo[] bi = new BeanInfo[1];
      // The superclass's BeanInfo is added so the properties the step inherits are shown as well.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    }
    catch(IntrospectionException e)
    {
      // IntrospectionException is checked and can't be declared here, so it becomes an unchecked
      // Error.
      throw new Error(e.toString());
    }
  }

  /**
    * Return plug-in bean descriptor.
    *
    * @return BeanDescriptor populated with plug-in information
    */
  public BeanDescriptor getBeanDescriptor()
  {
    // no customizer: the step's properties are set on the bean
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName(SendEMailStep.STEP_NAME);
    return bd;
  }

  /**
    * Provides icons to the BeanBox tool.
    *
    * @param nIconKind The kind of icon requested.
    *
    * @return Image that is the icon.
    */
  public Image getIcon(int nIconKind)
  {
    // Only the 16x16 and 32x32 colour icons are provided. Every other kind, including mono, gets
    // null.
    if(nIconKind == BeanInfo.ICON_COLOR_16x16)
    {
      return loadImage("SendEMailStepIconColor16.gif");
    }
    else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
    {
      return loadImage("SendEMailStepIconColor32.gif");
    }
    return null;
  }

  /**
    * Provides the bitmap InputStream to load for displaying on the class menu
    * in the BeanBox tool.
    *
    * @param nIconKind The kind of icon requested.
    *
    * @return InputStream serialized to a bitmap.
    */
  public InputStream getBitmapInputStream(int nIconKind)
  {
    if(nIconKind == BeanInfo.ICON_COLOR_16x16)
    {
      // The name resolves relative to this class's package. A missing resource gives null.
      return getClass().getResourceAsStream("SendEMailStepIconColor16.bmp");
    }
    else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
    {
      return getClass().getResourceAsStream("SendEMailStepIconColor32.bmp");
    }
    return null;
  }

static  Class stepClass;
/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit in a
 * field initializer.
 */
static  Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
