/*
 * Describes the fax-sending step to JavaBeans tooling. It resolves the step class and its
 * customizer class by name, caches both in static fields, and answers descriptor,
 * inherited-property and icon queries from them.
 */
package com.cisco.wf.steps.fax;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SendFaxStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	/**
	 * Reads through the static cache, so later instances reuse the class that the first instance
	 * resolved by name.
	 */
	private final Class beanClass = sendFaxStepClass == null ?
	    (sendFaxStepClass = classForName("com.cisco.wf.steps.fax.SendFaxStep")) : sendFaxStepClass;
	static Class sendFaxStepClass;
	static Class sendFaxStepCustomizerClass;

	public BeanInfo[] getAdditionalBeanInfo()
	{
	    try {
		BeanInfo[] bi = new BeanInfo[1];
		// Also exposes the superclass's introspected properties. A failure there becomes an Error
		// because the method cannot throw the checked exception.
		bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
		return bi;
	    }
	    catch (IntrospectionException e) {
		throw new Error(e.toString());
	    }
	}

	public BeanDescriptor getBeanDescriptor()
	{
	    BeanDescriptor bd = new BeanDescriptor(beanClass, (sendFaxStepCustomizerClass == null ?
		(sendFaxStepCustomizerClass = classForName("com.cisco.wf.steps.fax.SendFaxStepCustomizer")) : sendFaxStepCustomizerClass ));
	    bd.setDisplayName("Send Fax");
            return bd;
	}

    public Image getIcon( int nIconKind )
    {
	// Only the two colour sizes are served. loadImage resolves the GIF next to this class and
	// yields null if the file cannot be loaded.
	if( nIconKind == ICON_COLOR_16x16 )
	{
	    Image img = loadImage("SendFaxStepIconColor16.gif");
	    return img;
	}
	if( nIconKind == ICON_COLOR_32x32 )
	{
	    Image img = loadImage("SendFaxStepIconColor32.gif");
	    return img;
	}
	return null;
    }

    public InputStream getBitmapInputStream( int nIconKind )
    {
        // The same two sizes as getIcon, but as BMP streams. getResourceAsStream returns null when
        // the file is absent.
        if( nIconKind == ICON_COLOR_16x16 )
        {
            InputStream fs = getClass().getResourceAsStream( "SendFaxStepIconColor16.bmp" );
            return fs;
        }
        if( nIconKind == ICON_COLOR_32x32 )
        {
            InputStream fs = getClass().getResourceAsStream( "SendFaxStepIconColor32.bmp" );
            return fs;
        }
        return null;
    }

    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	    // Makes the lookup failure unchecked so that field initialisers and descriptor getters can
	    // use it.
	    throw new NoClassDefFoundError (e.getMessage());
	}
    }
}
