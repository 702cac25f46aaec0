/*
 * A JavaBeans descriptor for the Create TTS Prompt step. It resolves the step class and its
 * customizer class by name and caches them in static fields, so each is loaded only once per class
 * loader. It supplies the display name, 16x16 and 32x32 colour icons as GIF images or BMP streams,
 * and the introspected bean info of the step's superclass.
 */
package com.cisco.prompt.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class CreateTTSPromptStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    public CreateTTSPromptStepBeanInfo()
    {
        super();
    }

    /**
    * Generated method
    * Returns BeanInfo for other beans required by this descriptor
    * <BR>
    * @return BeanInfo[]
    */

    public BeanInfo[] getAdditionalBeanInfo()
    {
        // A single-element array, so the builder merges in only the superclass's properties and
        // descriptors.
        BeanInfo[] bi = new BeanInfo[1];
        // Returns the superclass descriptor
        try 
        {
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } 
        catch (IntrospectionException e) 
        {
            // Introspection failure is rethrown as an unchecked Error, so callers never get a
            // partial array.
            throw new Error(e.toString());
        }
    }

    /**
    * Generated method
    * Returns BeanDescriptor for the bean/component
    * <BR>
    * @return BeanDescriptor
    */

    public BeanDescriptor getBeanDescriptor()
    {
        // The customizer class is loaded on the first call and cached in the static field; later
        // instances reuse it.
        BeanDescriptor bd = new BeanDescriptor(beanClass,
            (customizerClass == null)
                ? customizerClass = loadClass("com.cisco.prompt.steps.CreateTTSPromptStepCustomizer")
                : customizerClass);
        bd.setDisplayName("Create TTS Prompt");

        return bd;
    }

    /**
    * Generated method
    * Returns Image Icon for the bean/component
    * <BR>
    * @return Image
    */

    public Image getIcon(int nIconKind)
    {
        Image img = null;
        // Only the two colour kinds yield an image; the monochrome kinds and any other value
        // return null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            img = loadImage("CreateTTSPromptStepIconColor16.gif");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            img = loadImage("CreateTTSPromptStepIconColor32.gif");
        }

        return img;
    }

	/**
	* Generated method
	* @return the bitmap Input Stream
	* <BR>
	*/

	public InputStream getBitmapInputStream( int nIconKind )
	{
		InputStream fs = null;
		if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
		{
			fs = this.getClass().getResourceAsStream( "CreateTTSPromptStepIconColor16.bmp" );
		}
		else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
		{
			fs = this.getClass().getResourceAsStream( "CreateTTSPromptStepIconColor32.bmp" );
		}

		return fs;
	}
    /**
     * This instance field is set during construction from the static cache; a missing step class
     * surfaces there as NoClassDefFoundError.
     */
    final private Class beanClass = (stepClass == null)
        ? stepClass = loadClass("com.cisco.prompt.steps.CreateTTSPromptStep")
        : stepClass;
    static Class stepClass;
    static Class customizerClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
	 * field initializers need no try block.
	 */
	static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
	}
}
