/*
 * Bean descriptor for the ApplyXML step: it ties the step class to its customizer, display name
 * and icons, and adds the superclass's bean info so inherited properties are also exposed. Classes
 * are looked up by name and cached in static fields on first use.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class ApplyXMLBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

	public ApplyXMLBeanInfo() {
	}

	// Bean
	private final Class beanClass = applyXMLClass == null ? (applyXMLClass = classForName("com.cisco.wf.steps.http.ApplyXML")) : applyXMLClass;

	public BeanInfo[] getAdditionalBeanInfo() {  
		try {
			BeanInfo bi[] = new BeanInfo[1];
			// An IntrospectionException is rethrown as an Error instead of a checked exception.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());  
			return bi;   
		} catch (IntrospectionException e) {  
			throw new Error(e.toString());  
		} 
	}

	public BeanDescriptor getBeanDescriptor() {

		// this is the hook that connects to the customizer for the bean.
		BeanDescriptor bd =new BeanDescriptor(beanClass, (applyXMLCustomizerClass == null ? (applyXMLCustomizerClass = classForName("com.cisco.wf.steps.http.ApplyXMLCustomizer")) : applyXMLCustomizerClass));
		bd.setDisplayName(ApplyXML.STEP_NAME);
		return bd;

	}

	public Image getIcon(int nIconKind) {
		// Only the 16 and 32 pixel color icons are provided; any other kind gets null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			Image img = loadImage("ApplyXMLIconColor16.gif");
			return img;
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			Image img = loadImage("ApplyXMLIconColor32.gif");
			return img;
		}

		return null;
	}

	public InputStream getBitmapInputStream(int nIconKind) {
		// Kinds 1 and 2 match BeanInfo.ICON_COLOR_16x16 and ICON_COLOR_32x32. The resources
		// resolve relative to this class's package, and the result is null when a resource is
		// missing.
		if( nIconKind == 1 ) { // 16x16 color bitmap
			InputStream fs = getClass().getResourceAsStream("ApplyXMLIconColor16.bmp");
			return fs;
		} else if( nIconKind == 2 ) { // 32x32 color bitmap
			InputStream fs = getClass().getResourceAsStream("ApplyXMLIconColor32.bmp");
			return fs;
		}

		return null;
	}

	// Loads a class by name, failing with NoClassDefFoundError
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Cached bean and customizer classes
	static Class applyXMLCustomizerClass;
	static Class applyXMLClass;
}
