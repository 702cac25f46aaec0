/*
 * Describes the start step to JavaBeans introspection. The step class is resolved by name on first
 * use and cached in a static field shared by every instance. The superclass's introspected info is
 * added as extra bean info. The descriptor names no customizer class and gives the display name
 * "Start". Icons come as GIF images or raw BMP streams loaded as resources beside this class, and
 * only the 16x16 and 32x32 color kinds return anything.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class StepStartBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
        /**
         * Only the first instance does the Class.forName lookup; later ones reuse the cached
         * value.
         */
        private final Class beanClass = stepStartClass != null ? stepStartClass : (stepStartClass = classForName("com.cisco.wfframework.steps.core.StepStart"));


    public BeanInfo[] getAdditionalBeanInfo() {
                try	{
                        BeanInfo[] bi = new BeanInfo[1];
                        // Exposes the properties inherited from the start step's parent class to
                        // builder tools.
                        bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

                        return bi;
                }
                catch (IntrospectionException e) {
                        // Only the IntrospectionException's text survives in the unchecked Error.
                        throw new Error (e.toString());
                }
        }

        public BeanDescriptor getBeanDescriptor()
        {
                BeanDescriptor bd = null;

                // No customizer class is given here, so this descriptor names none for the start
                // step.
                bd = new BeanDescriptor(beanClass);

                bd.setDisplayName("Start");
                return bd;
        }

        public java.awt.Image getIcon(int nIconKind)
        {
                if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )	{

                  // loadImage resolves the name next to this class and yields null when it cannot
                  // load it.
                  java.awt.Image img = loadImage( "StepStartIconColor16.gif" );

                        return img;
                }
                else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
                {

                  java.awt.Image img = loadImage( "StepStartIconColor32.gif" );

                        return img;
                }
                else	{
                        // Monochrome and other kinds have no icon.
                        return null;
                }
        }

        public java.io.InputStream getBitmapInputStream(int nIconKind)
        {
                if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
                {

                  // Returned open and never closed here; null if the resource is absent.
                  java.io.InputStream fs =  getClass().getResourceAsStream( "StepStartIconColor16.bmp" );

                        return fs;
                }
                else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
                {

                  java.io.InputStream fs =  getClass().getResourceAsStream( "StepStartIconColor32.bmp" );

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
     * Filled when the first instance is created and shared by all of them.
     */
    static Class stepStartClass;

}
