package com.cisco.session.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class GetSessionStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

	private static final String ICON_NAME = "GetSession";

	//
	//	Private members
	//
	private final Class beanClass =
				(GetSessionStepBeanInfo.stepClass == null)
						? (stepClass = loadClass("com.cisco.session.steps.GetSessionStep"))
						: stepClass;
	static Class stepClass;
	static Class customizerClass;		

	//
	//	Constructors
	//
	public GetSessionStepBeanInfo() {
		super();
	}

	/**
	 *  Constructs the relevant class objects using the names of the classes.
	 *  If one of the class cannot be found then this indicates a deployment error
	 *  then we rethrow a NoClassDefFoundError which is appropriate.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing step or customizer class is a deployment error, so it becomes an Error and
			// not a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 *  Returns the class beans for the current bean.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Adds the bean info of the superclass, so the inherited step properties appear next
			// to this class's own.
			bi[0] = Introspector.getBeanInfo(this.beanClass.getSuperclass());
			return bi;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	/**
	 *  Returns the bean descriptor for the current bean.
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd =
			new BeanDescriptor(
				this.beanClass,
				(customizerClass == null)
					? (customizerClass =
						loadClass("com.cisco.session.steps.GetSessionStepCustomizer"))
					: customizerClass);
		bd.setDisplayName(GetSessionStep.STEP_NAME);
		return bd;
	}

	/**
	 *  Returns the icons for the current bean.
	 */
	public Image getIcon(int nIconKind) {
		// Because the icon is specified with getBitmapInputStream(), we return null.
		return null;
	}

	/**
	 * Only 16x16 and 32x32 colour icons exist; any other kind returns null.
	 */
	public InputStream getBitmapInputStream(int nIconKind) {
		// Load the requested bitmap and return the input stream
		InputStream fs = null;

		// Return bitmap given icon kind
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
			fs = getClass().getResourceAsStream("GetSessionStepIconColor16.bmp");
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
			fs = getClass().getResourceAsStream("GetSessionStepIconColor32.bmp");

		return fs;
	}
}
