/*
 * Describes the GetHttpHeaderStep bean to tools. Its descriptor pairs the step class with its
 * customizer and a display name, getAdditionalBeanInfo adds the introspected info of the step's
 * superclass, and icons come from resources next to this class. Classes are loaded by name once
 * and cached in static fields.
 */
package com.cisco.wf.steps.http;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * GetHttpHeaderStepBeanInfo bean info class.
 */
public class GetHttpHeaderStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * Resolved on first construction and reused afterwards; a missing class throws
     * NoClassDefFoundError.
     */
    private final Class beanClass = GetHttpHeaderStepBeanInfo.getHttpHeaderStepClass == null
            ? (GetHttpHeaderStepBeanInfo.getHttpHeaderStepClass = classForName("com.cisco.wf.steps.http.GetHttpHeaderStep"))
            : GetHttpHeaderStepBeanInfo.getHttpHeaderStepClass;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Lets the superclass's properties and events appear alongside this bean's own, and an
            // introspection failure becomes an Error.
            bi[0] = java.beans.Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass,
                GetHttpHeaderStepBeanInfo.httpHeaderStepCustomizerClass == null
                ? (GetHttpHeaderStepBeanInfo.httpHeaderStepCustomizerClass = classForName("com.cisco.wf.steps.http.GetHttpHeaderStepCustomizer"))
                : GetHttpHeaderStepBeanInfo.httpHeaderStepCustomizerClass);
        bd.setDisplayName("Get Http Contact Info");
        return bd;
    }

    /**
     * Only 16 and 32 pixel color icons exist, so mono or other kinds return null.
     */
    public java.awt.Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            java.awt.Image img = loadImage("GetHttpHeaderStepIconColor16.gif");
            return img;
        }

        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            java.awt.Image img = loadImage("GetHttpHeaderStepIconColor32.gif");
            return img;
        }

        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            // The resource path is relative to this class's package, and the result is null if the
            // file is absent.
            InputStream fs = getClass().getResourceAsStream(
                    "GetHttpHeaderStepIconColor16.bmp");
            return fs;
        }

        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            InputStream fs = getClass().getResourceAsStream(
                    "GetHttpHeaderStepIconColor32.bmp");
            return fs;
        }

        return null;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class httpHeaderStepCustomizerClass;
    static Class getHttpHeaderStepClass;
}
