/*
 * Describes the menu grammar step to JavaBeans introspection. It adds the superclass's bean info,
 * links the step to its customizer under the step's display name, and supplies 16x16 and 32x32
 * color icons, as GIF images or as BMP streams found next to this class. Other icon kinds get
 * null.
 */
package com.cisco.grammar.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

public class CreateMenuGrammarStepBeanInfo
    extends SimpleBeanInfo
    implements WFJBStepUISupport
{
    private final Class beanClass = com.cisco.grammar.steps.CreateMenuGrammarStep.class;

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Properties inherited from the superclass come from its own bean info rather than
            // being described again here.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch(IntrospectionException e)
        {
            // The checked IntrospectionException is wrapped in an unchecked Error because this
            // override cannot declare it.
            throw new Error(e.toString());
        }
    }

    /**
     * The display name reuses STEP_NAME, the same text the step's getDescription returns.
     */
    public BeanDescriptor getBeanDescriptor()
    {
        // Now create a beandescriptor to associate the customizer with the
        // appropriate bean.
        BeanDescriptor bd = new BeanDescriptor( beanClass,
            com.cisco.grammar.steps.CreateMenuGrammarStepCustomizer.class );

        // And associate a particular name with this bean as its
        // display name.
        bd.setDisplayName( CreateMenuGrammarStep.STEP_NAME );

        return bd;
    }

    public java.awt.Image getIcon( int nIconKind )
    {
        if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16 )
        {
            // loadImage returns null if the resource cannot be found or read.
            java.awt.Image img = loadImage( "CreateMenuGrammarStepIconColor16.gif" );
            return img;
        }
        else if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32 )
        {
            java.awt.Image img = loadImage( "CreateMenuGrammarStepIconColor32.gif" );
            return img;
        }

        return null;
    }

    public java.io.InputStream getBitmapInputStream( int nIconKind )
    {
        java.io.InputStream fs = null;
        if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16 )
        {
            // Yields null if the file is missing, so even a supported size may return null. The
            // caller must close a non-null stream.
            fs = this.getClass().getResourceAsStream( "CreateMenuGrammarStepIconColor16.bmp" );
            return fs;
        }
        else if ( nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32 )
        {
            fs = this.getClass().getResourceAsStream( "CreateMenuGrammarStepIconColor32.bmp" );
            return fs;
        }

        return null;
    }
}
