/*
 * Describes the XSL transform step to a bean-based design tool: the display name comes from
 * STEP_NAME, the customizer is StepXSLTransformDocCustomizer, colour icons come from resources
 * beside this class, and the superclass's bean info is added so inherited properties appear too.
 * Both classes are loaded by name once and then reused from static fields.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/** BeanInfo class for StepXSLTransformDoc. **/
public class StepXSLTransformDocBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
   /**
    * Loaded on first construction and taken from beanClassCache by later instances.
    */
   private final Class beanClass = null == beanClassCache
         ?
         ( beanClassCache = classForName("com.cisco.wf.steps.http.StepXSLTransformDoc") )
         :
         ( beanClassCache );
 
   @Override
   public BeanInfo[] getAdditionalBeanInfo()
   {
     try
     {
       BeanInfo [] bi = new BeanInfo[1];
       // An IntrospectionException is turned into an Error, so a failure here aborts the tool's
       // introspection instead of returning partial info.
       bi[0] = Introspector.getBeanInfo ( beanClass.getSuperclass() );
       return bi;
     }
     catch ( IntrospectionException e )
     {
       throw new Error ( e.toString() );
     }
   }

   public BeanDescriptor getBeanDescriptor()
   {
      BeanDescriptor bd = new BeanDescriptor(beanClass,
            null == customizerClassCache
               ?
               ( customizerClassCache = classForName("com.cisco.wf.steps.http.StepXSLTransformDocCustomizer") )
               :
               ( customizerClassCache ) );
      bd.setDisplayName(StepXSLTransformDoc.STEP_NAME);
      return bd;
   }

   /**
    * Only the 16x16 and 32x32 colour kinds have images; monochrome kinds return null.
    */
   public java.awt.Image getIcon(int nIconKind)
   {
      if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
      {
         java.awt.Image img = loadImage( "StepXSLTransformDocIconColor16.gif" );
         return img;
      }
      else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
      {
         java.awt.Image img = loadImage( "StepXSLTransformDocIconColor32.gif" );
         return img;
      }
      else
      {
         return null;
      }
   }

   public InputStream getBitmapInputStream( int nIconKind )
   {
       if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
       {
          // Resource names resolve relative to this class's package, and getResourceAsStream
          // returns null if the file is missing.
          InputStream fs = getClass().getResourceAsStream("StepXSLTransformDocIconColor16.bmp");
          return fs;
       }
       else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
       {
          InputStream fs = getClass().getResourceAsStream("StepXSLTransformDocIconColor32.bmp");
          return fs;
       }
       else
       {
          return null;
       }
   }

   static Class customizerClassCache = null;
   static Class beanClassCache = null;

   /**
    * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be called from
    * field initializers and expressions without a throws clause.
    */
   static Class classForName(String className)
   {
      try {
         return Class.forName(className);
      } catch ( ClassNotFoundException cnfe ) {
         throw new NoClassDefFoundError( cnfe.getMessage() );
      }
   }
}
