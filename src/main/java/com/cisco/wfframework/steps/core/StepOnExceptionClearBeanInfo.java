package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
**  BeanInfo for StepOnExceptionClear: provides the bean descriptor
**  with its customizer, the superclass bean info, and the step icons.
**/
public class StepOnExceptionClearBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport 
{
  /**
   * Class is resolved by name on first use and cached in a static field shared by all instances.
   */
  private final Class beanClass = stepOnExceptionClearClass==null?
      (stepOnExceptionClearClass=classForName("com.cisco.wfframework.steps.core.StepOnExceptionClear")):stepOnExceptionClearClass;

  /**
  **  Adds the bean info of the step's superclass so its
  **  properties are included.
  **/
  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo[] bi = new BeanInfo[1];
      // Exposes the superclass properties alongside this bean's own descriptor.
      bi[0]=Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    }
    catch (IntrospectionException e)
    {
      // Introspection failure is turned into an unchecked Error since the method cannot declare
      // it.
      throw new Error(e.toString());
    }
  }
    
  /**
  **  Returns the bean descriptor with the step's customizer
  **  and display name.
  **/
  public BeanDescriptor getBeanDescriptor()
  {
    // Ties the step to StepOnExceptionClearCustomizer so builder tools open that panel.
    BeanDescriptor bd = new BeanDescriptor( beanClass, stepOnExceptionClearCustomizerClass == null ?
     (stepOnExceptionClearCustomizerClass=classForName("com.cisco.wfframework.steps.core.StepOnExceptionClearCustomizer")) : stepOnExceptionClearCustomizerClass );
    bd.setDisplayName( StepOnExceptionClear.STEP_NAME );
    return( bd );
  }

  /**
  **  The following method provides the framework tool, such as the
  **  bean builder, with the ability to provide a small icon for it
  **  to associate with the step.
  **/
  public Image getIcon( int nIconKind )
  {
    if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
    {
      Image img = loadImage( "StepOnExceptionClearIconColor16.gif" );
      return( img );
    }
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 )
    {
      Image img = loadImage( "StepOnExceptionClearIconColor32.gif" );
      return( img );
    }
    // Only 16x16 and 32x32 color icons exist; other kinds get null.
    return( null );
  }

  /**
  **  Returns the icon as a bitmap resource stream.
  **/
  public InputStream getBitmapInputStream( int nIconKind )
  {
    if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
    {
        InputStream fs = this.getClass().getResourceAsStream( "StepOnExceptionClearIconColor16.bmp" );
        return( fs );
    }
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 )
    {
        InputStream fs = this.getClass().getResourceAsStream( "StepOnExceptionClearIconColor32.bmp" );
        return( fs );
    }
    // Resources are looked up relative to this class's package; a missing file yields null.
    return( null );
  }   static Class classForName(String className){
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
static Class stepOnExceptionClearCustomizerClass;
    static Class stepOnExceptionClearClass;
}
