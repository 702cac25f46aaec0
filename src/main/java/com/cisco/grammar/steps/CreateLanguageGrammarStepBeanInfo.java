/*
 * Describes the grammar step to a bean-based editor: it names the step's customizer and display
 * name, adds the superclass's introspected bean info, and supplies 16x16 and 32x32 color icons
 * either as images or as bitmap streams. Any other icon kind gets null.
 */
package com.cisco.grammar.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class CreateLanguageGrammarStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	private final Class beanClass = CreateLanguageGrammarStep.class ;

	// ================= Methods from WFJBStepUISupport ==============

	public BeanInfo[] getAdditionalBeanInfo(){
		try{
			BeanInfo[] bi = new BeanInfo[1] ;
			// An introspection failure is rethrown as an Error, because this method declares no
			// checked exceptions.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi ;
		}catch( IntrospectionException e ){
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor(){
		BeanDescriptor bd ;
		bd = new BeanDescriptor(beanClass, CreateLanguageGrammarStepCustomizer.class ) ;
		bd.setDisplayName(CreateLanguageGrammarStep.STEP_NAME);
		return bd;
	}

	public Image getIcon(int nIconKind)
	{
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 ){
			Image img = loadImage("CreateLanguageGrammarStepIconColor16.gif");
			return img;
		}else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 ){
			Image img = loadImage("CreateLanguageGrammarStepIconColor32.gif");
			return img;
		}

		return null;
	}

	public InputStream getBitmapInputStream(int nIconKind )
	{
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 ){
			InputStream fs;
			// The name is resolved relative to this class's package, and the stream is null if no
			// such resource exists.
			fs = getClass().getResourceAsStream( "CreateLanguageGrammarStepIconColor16.bmp");
			return fs;
		}else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 ){
			InputStream fs;
			fs = getClass().getResourceAsStream( "CreateLanguageGrammarStepIconColor32.bmp");
			return fs;
		}
		return null;
	}

}
