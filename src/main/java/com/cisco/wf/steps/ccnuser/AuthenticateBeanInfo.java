/*
 * Describes the Authenticate step to JavaBeans introspection. Its descriptor pairs the step class
 * with AuthenticateCustomizer and the display name STEP_NAME. Extra bean info comes from the
 * step's superclass, and icons are served as GIF images or BMP streams for the 16x16 and 32x32
 * color sizes only. Class lookups by name run once and are cached in static fields.
 */
package com.cisco.wf.steps.ccnuser;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class AuthenticateBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * Resolved when an instance is constructed. Because the cache is static, only the first lookup
     * calls Class.forName.
     */
    private final Class		beanClass = (authenticateClass == null
														? (authenticateClass = classForName("com.cisco.wf.steps.ccnuser.Authenticate"))
														: authenticateClass);

	// *********************************************************************************************************
    //
    // WFJBStepUISupport interface
    //
    // *********************************************************************************************************    

	public BeanInfo[] 		getAdditionalBeanInfo()
	{
		try
		{
			BeanInfo[]				bi = new BeanInfo[1];
			// Returning the superclass's BeanInfo lets introspection include what WFJBStep
			// declares. An IntrospectionException is rethrown as an unchecked Error because this
			// method declares no checked exceptions.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		}
		catch (IntrospectionException e)
		{
			throw new Error(e.toString());
		}
	}


	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor		bd = new BeanDescriptor(beanClass, (authenticateCustomizerClass == null
																	? (authenticateCustomizerClass = classForName("com.cisco.wf.steps.ccnuser.AuthenticateCustomizer"))
																	: authenticateCustomizerClass) );
		bd.setDisplayName(Authenticate.STEP_NAME);		
		return bd;	
	}

	public Image getIcon(int nIconKind) {
		// Any other icon kind, such as the monochrome sizes, returns null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			Image img = loadImage("AuthenticateIconColor16.gif");
			return img;
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			Image img = loadImage("AuthenticateIconColor32.gif");
			return img;
		}
		return null;
	}

    public InputStream 				getBitmapInputStream(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			// The name is resolved relative to this class's package, and null is returned if the
			// resource is absent.
			InputStream fs = getClass().getResourceAsStream("AuthenticateIconColor16.bmp");
			return fs;
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			InputStream fs = getClass().getResourceAsStream("AuthenticateIconColor32.bmp");
			return fs;
		}
		return null;
	}

    // cached class lookups
    static Class authenticateClass;
    static Class authenticateCustomizerClass;
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so the lookups can sit in field
     * initializers without a throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
