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
    * Define the UI info for plug-in object.
    *
    * <PRE><B>FOR INTERNAL ACD USE ONLY. METHODS ARE SUBJECT TO CHANGE WITHOUT NOTICE.</B></PRE>
    */
public class CreateEMailStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  /**
    * The JavaBean class that this object provides UI info for.
    */
  private final Class beanClass = (createEMailStepClass==null?createEMailStepClass=classForName("com.cisco.wf.steps.eMail.CreateEMailStep"):createEMailStepClass);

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
      // Exposes the superclass's bean info so inherited properties stay visible; an introspection
      // failure is raised as an Error.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    }
    catch(IntrospectionException e)
    {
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
    // Ties the step to its customizer class, which is loaded by name and raises
    // NoClassDefFoundError if it is absent.
    BeanDescriptor bd = new BeanDescriptor(beanClass, customizerClass==null?customizerClass=classForName("com.cisco.wf.steps.eMail.CreateEMailStepCustomizer"):customizerClass);
    // This display name is what CoreEMailStep.getTypeName returns for this step.
    bd.setDisplayName(CreateEMailStep.STEP_NAME);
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
    if(nIconKind == BeanInfo.ICON_COLOR_16x16)
    {
      Image img = loadImage("CreateEMailStepIconColor16.gif");
      return img;
    }
    else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
    {
      Image img = loadImage("CreateEMailStepIconColor32.gif");
      return img;
    }

    // Only 16x16 and 32x32 colour icons are supplied; every other kind gets null.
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
      // Loaded relative to this class's package; the result is null if the resource is absent.
      InputStream fs = getClass().getResourceAsStream("CreateEMailStepIconColor16.bmp");
      return fs;
    }
    else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
    {
      InputStream fs = getClass().getResourceAsStream("CreateEMailStepIconColor32.bmp");
      return fs;
    }

    return null;
  }
/**
 * Filled lazily by the field initializer and getBeanDescriptor through classForName.
 */
static  Class createEMailStepClass;
static  Class customizerClass;
static  Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
