package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Bean metadata for the "Insert Resource Most Handled Contacts" step: its class, display name and
 * bitmap icons. The descriptor names no customizer.
 */
public class InsertRsrcMostHandledContactsStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	private static final String ICON_NAME       = "Insert Resource Most Handled Contacts";
	/**
	 * The step class is resolved once and shared through the static cache.
	 */
	private final Class beanClass = (insertRsrcMostHandledContactsStepClass == null) ? (insertRsrcMostHandledContactsStepClass = loadClass("com.cisco.wf.steps.iaq.InsertRsrcMostHandledContactsStep")) : insertRsrcMostHandledContactsStepClass;

	public BeanInfo[] getAdditionalBeanInfo() {
		try
		{
			BeanInfo[] bi = new BeanInfo[1];
			// Exposes the superclass bean info so inherited step properties stay visible alongside
			// this one.
			bi[0] = Introspector.getBeanInfo( beanClass.getSuperclass() );
			return bi;
		}
		catch (IntrospectionException e)
		{
			// An introspection failure is raised as an unchecked Error, so callers never get a
			// half-filled array.
			throw new Error( e.toString() );
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		// a step of the RM or CM system workflow: it has no customizer
		BeanDescriptor bd = new BeanDescriptor (beanClass);
		bd.setDisplayName( ICON_NAME );
		return bd;
	}

	public Image getIcon(int nIconKind)
	{
		// Always null here; the icons are only offered as bitmap streams.
		return null;
	}

	public java.io.InputStream getBitmapInputStream(int nIconKind)
	{
		InputStream fs = null;

		// Only the two colour sizes have bitmaps; every other icon kind returns null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		fs = getClass().getResourceAsStream("InsertRsrcMostHandledContactsStepIconColor16.bmp");
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		fs = getClass().getResourceAsStream("InsertRsrcMostHandledContactsStepIconColor32.bmp");
		return fs;
	}

	/**
	 * Filled by the first instance built, then reused by later ones.
	 */
	static Class insertRsrcMostHandledContactsStepClass;

	/**
	 * Turns a checked ClassNotFoundException into NoClassDefFoundError so that the field
	 * initializer above can call it.
	 */
	static Class loadClass(String arg0) {
		try {
		return Class.forName(arg0);
		} catch(ClassNotFoundException e) {
		  throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
