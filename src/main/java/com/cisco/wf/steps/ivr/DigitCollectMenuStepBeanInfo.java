package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class DigitCollectMenuStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

	/** Bean implementation as a Class. */
	private final Class beanClass = digitCollectMenuStepClassCache == null
			   ? (digitCollectMenuStepClassCache = classForName("com.cisco.wf.steps.ivr.DigitCollectMenuStep"))
			   : digitCollectMenuStepClassCache;

	/** Cached class object for the bean. */
	static Class digitCollectMenuStepClassCache;

	/** Customizer implementation as a Class. */
	static Class digitCollectMenuStepCustomizerClassCache;

	/**
	 * Retrieve additional bean info for the bean.
	 * 
	 * @return Bean info for the superclass.
	 * @see java.beans.BeanInfo
	 */
	public BeanInfo[] getAdditionalBeanInfo() {

		try {

			BeanInfo[] bi = new BeanInfo[1];

			// Exposes the superclass's properties and events through this BeanInfo as well.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

			return bi;
		} catch (IntrospectionException e) {
			// Rethrows introspection failure as an unchecked Error, so callers get no checked
			// exception.
			throw new Error(e.toString());
		}
	}

	/**
	 * Retrieve the bean descriptor for the bean.
	 * 
	 * @return Bean descriptor for this bean.
	 * @see java.beans.BeanDescriptor
	 */
	public BeanDescriptor getBeanDescriptor() {

		// The customizer class is loaded lazily on first call and cached statically, like
		// beanClass.
		BeanDescriptor bd = new BeanDescriptor(beanClass,
											   digitCollectMenuStepCustomizerClassCache == null
												   ? (digitCollectMenuStepCustomizerClassCache = classForName("com.cisco.wf.steps.ivr.DigitCollectMenuStepCustomizer"))
												   : digitCollectMenuStepCustomizerClassCache);

		bd.setDisplayName("Dial-by-Extension Menu"); //$NON-NLS-1$

		return bd;
	}

	/**
	 * Retrieve an icon for this bean.
	 * 
	 * @param nIconKind
	 *            Kind of icon requested.
	 * @return An Image resource representing the icon requested for this bean.
	 * @see java.awt.Image
	 */
	public Image getIcon(int nIconKind) {

		Image img = null;

		// Only 16x16 and 32x32 colour icons exist. Monochrome kinds return null, which BeanInfo
		// treats as no icon.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			img = loadImage("MenuStepIconColor16.gif"); //$NON-NLS-1$
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			img = loadImage("MenuStepIconColor32.gif"); //$NON-NLS-1$
		}
		return img;
	}

	/**
	 * Retrieve the color icon data as an input stream.
	 * 
	 * <p>Uses <code>getResourceAsStream()</code>.  The resource
	 * is assumed to be in the same package as the bean.
	 * 
	 * @param nIconKind
	 *            Kind of icon requested.
	 * @return The InputStream, or <code>null</code> if no resource is found.
	 */
	public InputStream getBitmapInputStream(int nIconKind) {

		InputStream fs = null;

		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			// The .bmp names resolve relative to this class's package.
			fs = getClass().getResourceAsStream("MenuStepIconColor16.bmp"); //$NON-NLS-1$
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			fs = getClass().getResourceAsStream("MenuStepIconColor32.bmp"); //$NON-NLS-1$
		}
		return fs;
	}
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into a linkage error so it can be used in field
			// initialisers.
			throw new NoClassDefFoundError(e.getMessage());
		}
	} //-- classForName
}
