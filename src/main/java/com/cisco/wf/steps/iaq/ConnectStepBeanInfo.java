package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * BeanInfo for the Connect step; the step and customizer classes are resolved by name once and
 * cached in static fields shared by all instances.
 */
public class ConnectStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
   private static final String ICON_NAME = "Connect";
   private final Class beanClass;

   static Class connectStepClass;
   static Class connectStepCustomizerClass;

   /**
    * Returns BeanInfo representing Introspector.getBeanInfo(ConnectStep.class.getSuperclass()).
    * 
    * @see java.beans.SimpleBeanInfo#getAdditionalBeanInfo()
    */
   public BeanInfo[] getAdditionalBeanInfo() {
      try {
         BeanInfo[] bi = new BeanInfo[1];
         // Adds the superclass's introspected properties so the inherited ones show up alongside
         // this step's own.
         bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
         return bi;
      } catch (IntrospectionException e) {
         // An introspection failure is rethrown as an unchecked Error because the overridden
         // method cannot declare a checked exception.
         throw new Error(e.toString());
      }
   }

   /**
    * Returns ConnectStep's BeanDescriptor.
    * 
    * @see java.beans.SimpleBeanInfo#getBeanDescriptor()
    */
   public BeanDescriptor getBeanDescriptor() {
      // The customizer class is loaded on first use and then reused; a missing class surfaces as
      // NoClassDefFoundError from loadClass.
      BeanDescriptor bd = new BeanDescriptor(
         beanClass,
         connectStepCustomizerClass == null
            ? (connectStepCustomizerClass = loadClass("com.cisco.wf.steps.iaq.ConnectStepCustomizer"))
            : connectStepCustomizerClass);
      bd.setDisplayName(ICON_NAME);
      return bd;
   }

   /**
    * Returns null; the tool-box icon is supplied through getBitmapInputStream.
    * 
    * @see java.beans.BeanInfo#getIcon(int)
    */
   public Image getIcon(int nIconKind) {
      // Always null, so tools calling the standard icon method get no image and must use
      // getBitmapInputStream.
      return null;
   }

   /**
    * Returns ConnectStep's tool-box icon according to argument nIconKind. Valid values for nIconKind:
    * <LI> BeanInfo.ICON_COLOR_16x16
    * <LI> BeanInfo.ICON_COLOR_32x32
    * 
    * @see java.beans.BeanInfo#getIcon(int)
    */
   public InputStream getBitmapInputStream(int nIconKind) {
      // Any icon kind other than the two color sizes, such as the monochrome kinds, yields null; a
      // missing resource also yields null.
      InputStream fs = null;
      if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
         fs = getClass().getResourceAsStream("ConnectStepIconColor16.bmp");
      } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
         fs = getClass().getResourceAsStream("ConnectStepIconColor32.bmp");
      }
      return fs;
   }

   /**
    * Constructor. Initializes beanClass to ConnectStep.class
    */
   public ConnectStepBeanInfo() {
      // Loads ConnectStep by name on first construction and caches it, so later instances skip the
      // lookup.
      this.beanClass =
         connectStepClass == null ? (connectStepClass = loadClass("com.cisco.wf.steps.iaq.ConnectStep"))
                                 : connectStepClass;
   }

   /**
    * Loads the class specified. If Class fails to load, it throws a new NoClassDefFoundError.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         // The checked exception is turned into an error so the constructor and bean descriptor
         // need not declare it.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
