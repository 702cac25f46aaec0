package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * This class implements the BeanInfo interface - it provides support to the Visual Development 
 * Environment and the workflow engine.
 */
 
public class StepCommentBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{

    /**
     * The class associated with this bean information
     */
	private final Class beanClass = (stepCommentClass != null) ? stepCommentClass : (stepCommentClass = classForName("com.cisco.wfframework.steps.core.StepComment"));

	/**
	 * Filled lazily on first use and shared by all instances.
	 */
	static Class stepCommentCustomizerClass;
	static Class stepCommentClass;

    /**
     * This method describes the dependent superclass of the 'StepComment' class.
     * This provides the properties of the superclass.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo [] bi = new BeanInfo [1];
            // Exposes the superclass properties alongside this step's, so it fails with an Error
            // if introspection cannot read them.
            bi [ 0 ] = Introspector.getBeanInfo ( beanClass.getSuperclass());
            return bi;
        }
        catch ( IntrospectionException e )
        {
            throw new Error( e.toString() );
        }
    }

    
    /**
     * Returns a BeanDescriptor providing overall information about the bean. 
     */

    public BeanDescriptor getBeanDescriptor()
    {
       // Ties the step to its customizer class by name; a missing class raises
       // NoClassDefFoundError when the descriptor is first asked for.
       BeanDescriptor bd = new BeanDescriptor(beanClass, (stepCommentCustomizerClass != null) ? stepCommentCustomizerClass : (stepCommentCustomizerClass = classForName("com.cisco.wfframework.steps.core.StepCommentCustomizer")));
	   // Name shown for the step in the editor comes from StepComment's constant.
	   bd.setDisplayName(StepComment.STEP_NAME);	 
	   return bd;
    }
    

    /**
     *  Returns an image object that can be used to represent the 
     *	bean in toolboxes, toolbars, etc.  Returns a 16x16 or 32x32 color
     *	icon, or null for other icon kinds.
     */
     	
    public Image getIcon(int nIconKind)
    {
    	// Pick between 16x16 and 32x32 color icons
		if ((nIconKind == BeanInfo.ICON_COLOR_16x16))
		{
			// Resource is looked up relative to this class's package.
			Image img = loadImage("StepCommentIconColor16.gif");
			return img;
		}
		if ((nIconKind == BeanInfo.ICON_COLOR_32x32))
		{
			Image img = loadImage("StepCommentIconColor32.gif");
			return img;
		}

		// we do not support monochrome icons
		return null;
    }       
    
    /**
     *  Returns an InputStream object that can be used to represent the 
     *	bean in toolboxes, toolbars, etc. Returns a 16x16 or 32x32 color
     *	bitmap, or null for other icon kinds.
     */
     
    public java.io.InputStream getBitmapInputStream(int nIconKind) 
    {
		// Pick between 16x16 and 32x32 color icons
		if ((nIconKind == BeanInfo.ICON_COLOR_16x16))
		{
			// Null if the bitmap resource is absent; callers get null as for unsupported kinds.
			java.io.InputStream fs = getClass().getResourceAsStream("StepCommentIconColor16.bmp");
			return fs;
		}
		if ((nIconKind == BeanInfo.ICON_COLOR_32x32))
		{
			java.io.InputStream fs = getClass().getResourceAsStream("StepCommentIconColor32.bmp");
			return fs;
		}

		// we do not support monochrome icons
		return null;
    }
	static Class classForName(String className) {
		try {
		  return Class.forName(className);
		} catch (ClassNotFoundException e) {
		  // Turns a missing class into an Error, so field initialisation fails at construction
		  // time.
		  throw new NoClassDefFoundError(e.getMessage());
		}
	  }
}
