/*
 * Describes the on-exception-goto step to JavaBeans introspection. The step class and its
 * customizer class are each resolved by name on first use and cached in static fields shared by
 * every instance. The superclass's introspected info is added as extra bean info. The descriptor
 * pairs the bean with its customizer and gives it a display name. Icons come as GIF images or raw
 * BMP streams loaded as resources beside this class; only the 16x16 and 32x32 color kinds are
 * served.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class StepOnExceptionGotoBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
        /**
         * Only the first instance pays for the Class.forName lookup; later instances reuse the
         * cached static value.
         */
        private final Class beanClass = stepOnExceptionGotoClass != null ? stepOnExceptionGotoClass : (stepOnExceptionGotoClass = classForName("com.cisco.wfframework.steps.core.StepOnExceptionGoto"));


    public BeanInfo[] getAdditionalBeanInfo() {
                try	{
                        BeanInfo[] bi = new BeanInfo[1];
                        // Introspecting the direct superclass lets builder tools see the
                        // properties the step inherits from its parent step class.
                        bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

                        return bi;
                }
                catch (IntrospectionException e) {
                        // The checked IntrospectionException becomes an unchecked Error that keeps
                        // only the exception's text.
                        throw new Error (e.toString());
                }
        }

        public BeanDescriptor getBeanDescriptor()
        {
                BeanDescriptor bd = null;

                // Naming the customizer class here is what tells a builder tool which editing
                // panel to open for this bean, and it is resolved through the same lazy static
                // cache.
                bd = new BeanDescriptor(beanClass, stepOnExceptionGotoCustomizerClass != null ? stepOnExceptionGotoCustomizerClass : (stepOnExceptionGotoCustomizerClass = classForName("com.cisco.wfframework.steps.core.StepOnExceptionGotoCustomizer")));

                bd.setDisplayName("On Exception Goto");
                return bd;
        }

        public java.awt.Image getIcon(int nIconKind)
        {
                if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )	{

                  // SimpleBeanInfo.loadImage looks the resource up relative to this class and
                  // yields null when the file cannot be loaded.
                  java.awt.Image img = loadImage( "StepOnExceptionGotoIconColor16.gif" );

                        return img;
                }
                else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
                {

                  java.awt.Image img = loadImage( "StepOnExceptionGotoIconColor32.gif" );

                        return img;
                }
                else	{
                        // Monochrome kinds and any other value get null, meaning no icon of that
                        // kind.
                        return null;
                }
        }

        public java.io.InputStream getBitmapInputStream(int nIconKind)
        {
                if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
                {

                  // The stream is returned open and never closed here; getResourceAsStream gives
                  // null when the file is absent.
                  java.io.InputStream fs =  getClass().getResourceAsStream( "StepOnExceptionGotoIconColor16.bmp" );

                        return fs;
                }
                else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
                {

                  java.io.InputStream fs =  getClass().getResourceAsStream( "StepOnExceptionGotoIconColor32.bmp" );

                        return fs;
                }
                else
                        return null;
        }
    // Resolves a class by name; a missing class becomes a NoClassDefFoundError.
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled on the first getBeanDescriptor call and shared by all instances.
     */
    static Class stepOnExceptionGotoCustomizerClass;
    static Class stepOnExceptionGotoClass;

}
