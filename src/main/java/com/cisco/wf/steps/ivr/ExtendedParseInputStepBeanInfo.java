/*
 * Describes ExtendedParseInputStep to bean tools. It pairs the step with its customizer class,
 * names it Extended Get Digit String, supplies colour icons as GIF images or BMP streams, and adds
 * the superclass's BeanInfo so inherited properties appear. Both classes are looked up by name
 * once and cached in static fields.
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

public class ExtendedParseInputStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

   /**
    * Resolved for each instance but cached in the shared static field, so only the first BeanInfo
    * does the lookup; a missing class raises NoClassDefFoundError.
    */
   private final Class beanClass = ( extendedParseInputStepClass == null ) ? ( extendedParseInputStepClass = classForName("com.cisco.wf.steps.ivr.ExtendedParseInputStep")): extendedParseInputStepClass;
   static Class extendedParseInputStepClass;
   static Class extendedParseInputStepCustomizerClass;
       
   public BeanInfo[] getAdditionalBeanInfo () { 
      try { 
         // The one extra BeanInfo covers the superclass; an introspection failure becomes an
         // Error.
         BeanInfo[] beanInfos = new BeanInfo[1];
         
         // Inherit the properties of the bean's superclass.
         beanInfos[0] = Introspector.getBeanInfo(
            beanClass.getSuperclass());
         return beanInfos;
      } catch (IntrospectionException e) { 
         throw new Error(e.toString ()); 
      } 
   } 

   public BeanDescriptor getBeanDescriptor() { 
      BeanDescriptor bd = new BeanDescriptor( beanClass , 
               ( extendedParseInputStepCustomizerClass == null ) ? ( extendedParseInputStepCustomizerClass = classForName("com.cisco.wf.steps.ivr.ExtendedParseInputStepCustomizer")): extendedParseInputStepCustomizerClass ); 
      bd.setDisplayName("Extended Get Digit String");
      return bd;
   }
       
   public Image getIcon( int iconKind ) {
      Image img = null;
      // Only the 16 and 32 pixel colour kinds have images; every other kind returns null.
      if( iconKind == BeanInfo.ICON_COLOR_16x16 ) {
         img = loadImage("ExtendedParseInputStepIconColor16.gif");
      } else if( iconKind == BeanInfo.ICON_COLOR_32x32 ) {
         img = loadImage("ExtendedParseInputStepIconColor32.gif");
      }
      return img;
   }
       
   public InputStream getBitmapInputStream( int iconKind ) {
      InputStream fs = null;
      if( iconKind == BeanInfo.ICON_COLOR_16x16 ) {
         fs = this.getClass().getResourceAsStream("ExtendedParseInputStepIconColor16.bmp");
      } else if( iconKind == BeanInfo.ICON_COLOR_32x32 ) {
         fs = this.getClass().getResourceAsStream("ExtendedParseInputStepIconColor32.bmp");
      }
      return fs;
   }

       /**
        * Turns the checked exception into an error so the lookup can run inside a field
        * initializer and a constructor argument.
        */
       static Class classForName(String className) {
           try {
               return Class.forName(className);
           } catch (ClassNotFoundException ex) {
               throw new NoClassDefFoundError(ex.getMessage());
           }
       }
}
