/*
 * The BeanInfo is instantiated from beanInfoClassName through the framework's shared class loader,
 * both at construction and after deserialization, because only the class name is serialized while
 * the BeanInfo and group are transient. Icon lookups ask the BeanInfo first, preferring a bitmap
 * stream when it implements the step UI support interface and an AWT Image otherwise. When the
 * BeanInfo has no icon, a warning box is shown and a bundled default is used. New steps are built
 * from the same class name and the template's location.
 */
package com.cisco.wfframework.domain;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;
import com.cisco.wfapi.util.MessageBox;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFClassLoader;
import com.cisco.wfframework.obj.WFClassLocation;
import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFStep;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

/**
 * Step template described by a bean's BeanInfo class; the BeanInfo is loaded
 * by name and supplies the type name and icons of the steps it creates.
 */
public class WFBeanStepTemplate extends WFStepTemplate {
  private static final long serialVersionUID = -4435725932494854985L;

  protected String beanInfoClassName = null;

  protected transient BeanInfo beanInfo;

  /**
   * Transient, so after deserialization group is null rather than the empty string, since field
   * initializers do not run then.
   */
  protected transient String group = "";

  public WFBeanStepTemplate(String BeanInfoClassName, WFClassLocation location, WFCategory category) throws Exception {
    super(location, category);

    beanInfoClassName = BeanInfoClassName;

    initialize();
  }


  protected void initialize() throws Exception {
    // newInstance needs a public no-argument constructor, and any loading or instantiation failure
    // propagates out of the constructor and readObject.
    beanInfo = (BeanInfo) WFClassLoader.ourLoader.loadClass(beanInfoClassName).newInstance();
  }


  public String getBeanInfoClassName() {
    return beanInfoClassName;
  }


  public WFStep createStep() throws Exception {
    // The cast holds for templates made by the constructor, which takes a WFClassLocation.
    return new WFBeanStep(beanInfoClassName, (WFClassLocation) location);
  }


  public String getTypeName() {
    return beanInfo.getBeanDescriptor().getDisplayName();
  }


  public String getGroup() {
    return group;
  }


  public void setGroup(String group) {
    this.group = group;
  }


  public WFImageInfo getSmallIcon()
  {
    if (beanInfo instanceof WFJBStepUISupport)
    {
	// Bitmap path: the stream is wrapped as it is, and a missing icon swaps in the bundled default
	// after the warning.
	InputStream s = ((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_16x16);

	if(s == null)
	{
	    MessageBox.display(new Frame(), "Warning", "Icon for step " + this.beanInfoClassName + " is not found. Default icon is used.");
	    s = getDefaultBitmapInputStream(BeanInfo.ICON_COLOR_16x16);
	}
	return new WFImageInfo(s);
    }
    else 
    {
	// Image path: the standard BeanInfo.getIcon, with the same fallback.
	Image img = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);

	if(img == null)
	{
	    MessageBox.display(new Frame(), "Warning", "Icon for step " + this.beanInfoClassName + " is not found. Default icon is used.");
	    img = getDefaultIcon(BeanInfo.ICON_COLOR_16x16);
	}
	return new WFImageInfo(img);
    }
  }


  public WFImageInfo getLargeIcon()
  {
    if (beanInfo instanceof WFJBStepUISupport)
    {
	InputStream s = ((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_32x32);

	if(s == null)
	{
	    MessageBox.display(new Frame(), "Warning", "Icon for step " + this.beanInfoClassName + " is not found. Default icon is used.");
	    s = getDefaultBitmapInputStream(BeanInfo.ICON_COLOR_32x32);
	}
	return new WFImageInfo(s);
    }
    else 
    {
	Image img = beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32);

	if(img == null)
	{
	    MessageBox.display(new Frame(), "Warning", "Icon for step " + this.beanInfoClassName + " is not found. Default icon is used.");
	    img = getDefaultIcon(BeanInfo.ICON_COLOR_32x32);
	}
	return new WFImageInfo(img);
    }    
  }

  public InputStream getDefaultBitmapInputStream(int nIconKind)
  {
      // Icon kinds other than the two colour sizes yield null.
      if(nIconKind == BeanInfo.ICON_COLOR_16x16)
      {	    
	  InputStream fs = this.getClass().getResourceAsStream("WFDefaultStepIconColor16.bmp");
	  return fs;	    
      }
      else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
      {
	  InputStream fs = this.getClass().getResourceAsStream("WFDefaultStepIconColor16.bmp");
	  return fs;	    
      }

      return null;
  }

  public Image getDefaultIcon(int nIconKind)
  {
      if(nIconKind == BeanInfo.ICON_COLOR_16x16)
      {
	  // Resolved by full resource path through the system class loader, unlike the stream default,
	  // which is relative to the runtime class's package; getImage returns at once and loads
	  // pixels lazily.
	  URL url = ClassLoader.getSystemResource("com/cisco/wfframework/domain/WFDefaultStepIconColor16.gif");
	  Image img = Toolkit.getDefaultToolkit().getImage(url);
	  return img;
      }
      else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
      {
	  URL url = ClassLoader.getSystemResource("com/cisco/wfframework/domain/WFDefaultStepIconColor32.gif");
	  Image img = Toolkit.getDefaultToolkit().getImage(url);
	  return img;
      }

      return null;
  }

  /**
   * Restores beanInfoClassName first and then rebuilds the transient BeanInfo from it; the base
   * class has already read its own category before this runs.
   */
  private void readObject(ObjectInputStream in) throws Exception {
    //perform default serialization
    in.defaultReadObject();

    //perform custom initialization
    initialize();
  }
}
