/*
 * Describes the Place Call step to JavaBeans tooling. It ties the step class to its customizer,
 * adds bean info from the step's superclass and takes its display name from
 * CreateCallStep.STEP_NAME. It also serves 16x16 and 32x32 colour icons as images or as bitmap
 * streams. Class objects are looked up by name once and cached in static fields shared across
 * instances.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * This class provides a BeanInfo for the CreateCall step.
 */
public class CreateCallStepBeanInfo
	extends SimpleBeanInfo
	implements WFJBStepUISupport {
	
	/**
	 * Resolved through the shared static cache, so every instance describes the same step class.
	 */
	private final Class beanClass = CreateCallStepBeanInfo.createCallStepClass == null ? (CreateCallStepBeanInfo.createCallStepClass = classForName("com.cisco.wf.steps.ivr.CreateCallStep")) : CreateCallStepBeanInfo.createCallStepClass;

	/**
	 * Return the BeanInfo for the super class.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Exposes the superclass's properties too; an introspection failure becomes an
			// unchecked Error.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} catch(IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	/**
	 * Get the BeanDescriptor for the step.
	 */
	public BeanDescriptor getBeanDescriptor() {	
		BeanDescriptor bd = new BeanDescriptor(beanClass, createCallStepCustomizerClass == null ? (createCallStepCustomizerClass = classForName("com.cisco.wf.steps.ivr.CreateCallStepCustomizer")) : createCallStepCustomizerClass);
		bd.setDisplayName(CreateCallStep.STEP_NAME);
		return bd;
	}

	/**
	 * Return the Icon for the step.
	 */
	public Image getIcon(int nIconKind) {
		Image img = null;

		// Only the two colour sizes yield an image; any other icon kind returns null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			img = loadImage("createCallStepIconColor16.gif");
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			img = loadImage("CreateCallStepIconColor32.gif");
		}
		return img;
	}

	public InputStream getBitmapInputStream(int nIconKind) {
		InputStream fs = null;

		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			// Loaded relative to this class's package; the caller receives the stream and must
			// close it.
			fs = this.getClass().getResourceAsStream("CreateCallStepIconColor16.bmp");
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			fs = this.getClass().getResourceAsStream("CreateCallStepIconColor32.bmp");
		}

		return fs;
	}

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }

	static Class createCallStepClass;
	static Class createCallStepCustomizerClass;
}
