/*
 * Supplies the workflow editor's bean metadata for SetHttpHeaderStep: a descriptor that names its
 * customizer class and display name, the superclass's bean info merged in, and 16x16 or 32x32
 * icons as images or bitmap streams.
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

/**
 * BeanInfo class for the step.
 * 
 */
public class SetHttpHeaderStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    /**
     * Resolved as each BeanInfo instance is built, so a missing step class makes construction fail
     * with NoClassDefFoundError.
     */
    private final Class beanClass = classForName("com.cisco.wf.steps.http.SetHttpHeaderStep");
    
    /**
     * Filled on the first getBeanDescriptor call and then shared by every instance.
     */
    static Class classSetHttpHeaderStepCustomizer;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Introspecting the superclass lets the editor show the base step's inherited
            // properties along with this class's own.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch (IntrospectionException err) {
            // Turned into an unchecked Error, so callers cannot recover from a failed
            // introspection.
            throw new Error(err.toString());
        }
    }

    /** 
     * BeanDescriptor specifies the bean name, the customizer for this bean.
     */
    public BeanDescriptor getBeanDescriptor() {
        // The conditional stores the looked-up customizer class only while the cache is null;
        // later calls reuse it.
        BeanDescriptor bd = new BeanDescriptor(beanClass, 
            classSetHttpHeaderStepCustomizer == null ? 
                classSetHttpHeaderStepCustomizer = 
                    classForName("com.cisco.wf.steps.http.SetHttpHeaderStepCustomizer") : 
                classSetHttpHeaderStepCustomizer
        );

        bd.setDisplayName("Set Http Contact Info");

        return bd;
    }

    public Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            Image img = loadImage("SetHttpHeaderStepIconColor16.gif");
            return img;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            Image img = loadImage("SetHttpHeaderStepIconColor32.gif");
            return img;
        }
        // Monochrome and any other icon kinds get null, meaning no icon.
        return null;
    }
    
    public InputStream getBitmapInputStream(int nIconKind)
    {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            InputStream fs = getClass().getResourceAsStream(
                "SetHttpHeaderStepIconColor16.bmp");
            return fs;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            InputStream fs = getClass().getResourceAsStream(
                "SetHttpHeaderStepIconColor32.bmp");
            return fs;
        }
        return null;        
    }       
    
    /**
     * Turns the checked exception into an unchecked error, so it can be called from a field
     * initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException err) {
            throw new NoClassDefFoundError(err.getMessage());
        }
    }
}
