/*
 * Supplies design-time JavaBean metadata for the voice browser step: a descriptor that pairs the
 * step class with its customizer and a display name, color icons in two sizes, and the
 * superclass's bean info for inherited properties. The step and customizer classes are looked up
 * by name through loadClass and cached in static fields on first use. A missing class therefore
 * surfaces as NoClassDefFoundError when an instance is built or a descriptor is requested.
 */
package com.cisco.wf.steps.voicebrowser;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Design Time Info for the Voice Browser Step (JavaBean)
 */
public class VoiceBrowserStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  /**
   * Resolved when each instance is built, reusing the static cache after the first lookup.
   */
  private final Class beanClass = null != voiceBrowserStepClass? voiceBrowserStepClass : ( voiceBrowserStepClass = loadClass( "com.cisco.wf.steps.voicebrowser.VoiceBrowserStep" ) );

  public BeanInfo[] getAdditionalBeanInfo()
  {
	  try
	  {
		  BeanInfo[] bi = new BeanInfo[1];
		  // Hands introspection the superclass's bean info so that inherited properties and events
		  // are merged in.
		  bi[0] = Introspector.getBeanInfo( beanClass.getSuperclass() );

		  return bi;
	  }
	  catch (IntrospectionException e)
	  {
		  // Rethrown as an unchecked Error because the overridden method cannot declare
		  // IntrospectionException.
		  throw new Error( e.toString() );
	  }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor( beanClass,
      null != voiceBrowserStepCustomizerClass? voiceBrowserStepCustomizerClass : ( voiceBrowserStepCustomizerClass = loadClass( "com.cisco.wf.steps.voicebrowser.VoiceBrowserStepCustomizer" ) ) );
    bd.setDisplayName( "Voice Browser" );

    return bd;
  }

  public Image getIcon(int nIconKind)
  {
    Image img = null;

    // Only the 16x16 and 32x32 color kinds have images; every other kind returns null.
    if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
      img = loadImage( "VoiceBrowserStepIconColor16.gif" );
    else if( nIconKind == BeanInfo.ICON_COLOR_32x32 )
      img = loadImage( "VoiceBrowserStepIconColor32.gif" );

    return img;
  }

  public InputStream getBitmapInputStream(int nIconKind)
  {
    InputStream fs = null;

    // Returns null for other kinds or when the resource is not found; the caller must close a
    // returned stream.
    if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
    	fs = getClass().getResourceAsStream( "VoiceBrowserStepIconColor16.bmp" );
    else if( nIconKind == BeanInfo.ICON_COLOR_32x32 )
      fs = getClass().getResourceAsStream( "VoiceBrowserStepIconColor32.bmp" );

    return fs;
  }

  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch( ClassNotFoundException e )
    {
      // Converted to an unchecked error so that field initializers can call this without a try
      // block.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  // cached java.lang.Class objects, loaded on first use
  static Class voiceBrowserStepClass = null;
  static Class voiceBrowserStepCustomizerClass = null;

}
