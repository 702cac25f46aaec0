/*
 * Gives JavaBeans introspection the design-time metadata for ExtendedOutputStep: its display name,
 * its customizer class, and colour icons both as images and as bitmap streams. It also merges in
 * the superclass's bean info so that inherited properties are listed. Class objects are looked up
 * by name on first use and cached in static fields.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class ExtendedOutputStepBeanInfo 
   extends SimpleBeanInfo 
   implements WFJBStepUISupport
{
   /**
    * The cached static field is filled on first access, so each later instance reuses the loaded
    * class.
    */
   private final Class beanClass = (class$com$cisco$wf$steps$ivr$ExtendedOutputStep == null ? (class$com$cisco$wf$steps$ivr$ExtendedOutputStep = class$("com.cisco.wf.steps.ivr.ExtendedOutputStep")) : class$com$cisco$wf$steps$ivr$ExtendedOutputStep);
   static Class class$com$cisco$wf$steps$ivr$ExtendedOutputStep;
   static Class class$com$cisco$wf$steps$ivr$ExtendedOutputStepCustomizer;
   
   public ExtendedOutputStepBeanInfo() {
   }
   
   public BeanInfo[] getAdditionalBeanInfo(){
      try {
         BeanInfo [] bi = new BeanInfo[1];
         // Introspecting the superclass adds the properties that ExtendedOutputStep inherits to
         // those of this bean.
         bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
         return bi;
      }
      catch(IntrospectionException ie) {
         // The checked exception is turned into an unchecked Error because the overridden method
         // cannot declare it.
         throw new Error(ie.toString());
      }
   }
   
   public BeanDescriptor getBeanDescriptor(){
      BeanDescriptor bd = 
         new BeanDescriptor( beanClass, (class$com$cisco$wf$steps$ivr$ExtendedOutputStepCustomizer == null ? (class$com$cisco$wf$steps$ivr$ExtendedOutputStepCustomizer = class$("com.cisco.wf.steps.ivr.ExtendedOutputStepCustomizer")) : class$com$cisco$wf$steps$ivr$ExtendedOutputStepCustomizer));
      bd.setDisplayName("Extended Play Prompt");
      return bd;
   }
   
   /**
    * Only the 16x16 and 32x32 colour kinds have images, and every other kind returns null.
    */
   public Image getIcon(int nIconKind) {
      Image img=null;
      if ( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
         img = loadImage( "ExtendedOutputStepIconColor16.gif");
       } else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
          img = loadImage( "ExtendedOutputStepIconColor32.gif");
      }
      return img;
   }
   
   public InputStream getBitmapInputStream( int nIconKind ) {
  
      InputStream fs=null;
      if ( nIconKind == BeanInfo. ICON_COLOR_16x16 ) {
         // The resource is resolved relative to this class's package and is null if it is absent,
         // and the caller must close the returned stream.
         fs = getClass().getResourceAsStream( "ExtendedOutputStepIconColor16.bmp");
      } else if ( nIconKind == BeanInfo. ICON_COLOR_32x32 ) {
          fs = getClass().getResourceAsStream( "ExtendedOutputStepIconColor32.bmp");
      }
      return fs;
   }
    static Class class$(String x0) {
        try {
            return Class.forName(x0);
        } catch (ClassNotFoundException x1) {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
