/*
 * Supplies JavaBeans metadata for StartMonitoringStep: a descriptor that pairs the step with its
 * customizer class and display name, the superclass's bean info as additional info, and 16x16 and
 * 32x32 icons as both images and bitmap streams. Classes are looked up by name on first use and
 * cached in static fields.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/*
 *  Bean info class for StartMonitorStep
 * 
 */

public class StartMonitoringStepBeanInfo extends SimpleBeanInfo
                                         implements WFJBStepUISupport
{
    /**
     * Fills the static cache on the first instance, so later instances reuse the same Class object
     * instead of looking it up again.
     */
    private final Class  beanClass  = ( stepClass == null ) ?
                                      (stepClass = classForName("com.cisco.wf.steps.iaq.StartMonitoringStep")) : 
                                      stepClass;

    static Class customizerClass;
    static Class stepClass;

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo[] bi = new BeanInfo[ 1 ];

            // Adding the superclass's bean info lets introspection also report the properties
            // inherited by the step.
            bi[ 0 ] = Introspector.getBeanInfo( beanClass.getSuperclass() );

            return bi;
        }
        catch ( IntrospectionException e )
        {
            // The checked IntrospectionException is rethrown as an Error, so callers need no
            // throws clause.
            throw new Error( "HiHi" + e.toString() );
        }
    }


    public BeanDescriptor getBeanDescriptor()
    {

        // If the customizer class is missing, classForName throws NoClassDefFoundError rather than
        // returning null.
        BeanDescriptor bd = new BeanDescriptor( beanClass,
                                                ( customizerClass == null )?
                                                    (customizerClass = classForName("com.cisco.wf.steps.iaq.StartMonitoringStepCustomizer")) :
                                                    customizerClass );


        bd.setDisplayName( StartMonitoringStep.STEP_NAME );

        return( bd );

    }


    // return an non extracted image for the icon.

    public Image getIcon( int nIconKind )
    {
        if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
        {
            Image img = loadImage( "Icon16.gif" );

            return img;
        } 
        else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
        {
            Image img = loadImage( "Icon32.gif" );

            return img;
        }

        // Every icon kind other than colour 16x16 and 32x32, including the monochrome kinds, gets
        // no icon.
        return( null );
    }


    // implements getBitmapInputStream
    //
    // ICON_COLOR_16x16 and ICON_COLOR_32x32 bitmaps

    public InputStream getBitmapInputStream( int nIconKind )
    {
        if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
        {
            // The resource name is relative to this class's package, and a missing file yields
            // null rather than an exception.
            InputStream fs = getClass().getResourceAsStream( "StepStartMonitoring16.bmp" );

            return fs;
        } 
        else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
        {
            InputStream fs = getClass().getResourceAsStream( "StepStartMonitoring32.bmp" );

            return fs;
        }

        return( null );
    }

    static Class classForName( String className )
    {
         try
         {
              return Class.forName( className );
         }
         catch ( ClassNotFoundException e )
         {
              throw new NoClassDefFoundError( e.getMessage() );
         }
    }

}
