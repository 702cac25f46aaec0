/*
 * Describes GetTriggerInfoStep to JavaBeans introspection: its display name, customizer class,
 * icons in two sizes, and the superclass's bean info as additional info. Both classes are loaded
 * by name on first use and kept in static caches.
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

public class GetTriggerInfoStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
        /**
         * Resolved once per class through the static cache: the first instance loads the class and
         * later instances reuse it.
         */
        private final Class beanClass = beanClassCache == null ? (beanClassCache = loadClass("com.cisco.wf.steps.ivr.GetTriggerInfoStep")) : beanClassCache;
        static Class beanClassCache;
        static Class customizerClassCache;

        public BeanInfo[] getAdditionalBeanInfo()
        {
            try
            {
                BeanInfo bi[] = new BeanInfo[1];
                // Exposes the superclass's bean info so introspection also lists the inherited
                // properties; an introspection failure is turned into an Error.
                bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
                return bi;
            }
            catch(IntrospectionException e)
            {
                throw new Error(e.toString());
            }
        }

        public BeanDescriptor getBeanDescriptor()
        {
                // Pairing the bean class with GetTriggerInfoStepCustomizer tells a bean editor
                // which customizer to open; the customizer class is cached the same way as
                // beanClass.
                BeanDescriptor bd = new BeanDescriptor(beanClass, customizerClassCache == null ? (customizerClassCache = loadClass("com.cisco.wf.steps.ivr.GetTriggerInfoStepCustomizer")) : customizerClassCache);
                bd.setDisplayName("Get Trigger Info");
                return bd;
        }

        public Image getIcon(int nIconKind)
        {
                Image img = null;
                // Kinds 1 and 2 are BeanInfo.ICON_COLOR_16x16 and ICON_COLOR_32x32; the monochrome
                // kinds get null.
                if(nIconKind == 1)
                        img = loadImage("GetTriggerInfoStepIconColor16.gif");
                else
                if(nIconKind == 2)
                        img = loadImage("GetTriggerInfoStepIconColor32.gif");
                return img;
        }

        public InputStream getBitmapInputStream(int nIconKind)
        {
                InputStream fs = null;
                // Uses the same kinds as getIcon but returns raw .bmp streams; it returns null for
                // other kinds or for a missing resource.
                if(nIconKind == 1)
                        fs = getClass().getResourceAsStream("GetTriggerInfoStepIconColor16.bmp");
                else
                if(nIconKind == 2)
                        fs = getClass().getResourceAsStream("GetTriggerInfoStepIconColor32.bmp");
                return fs;
        }

        /**
         * A missing class is rethrown as the unchecked NoClassDefFoundError, so the field
         * initializer and getBeanDescriptor need no throws clause.
         */
        static Class loadClass(String className)
        {
                try
                {
                        return Class.forName(className);
                }
                catch(ClassNotFoundException classnotfoundexception)
                {
                        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
                }
        }  
}
