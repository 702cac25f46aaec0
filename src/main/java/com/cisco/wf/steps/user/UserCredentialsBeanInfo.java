package com.cisco.wf.steps.user;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * This BeanInfo sub class adds the customizer as the 
 * bean descriptor.
 */
public class UserCredentialsBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    private final Class beanClass = class$("com.cisco.wf.steps.user.UserCredentials");

    /**
     * BeanInfo.getAdditionalBeanInfo() implementation.
     * @return The additional BeanInfos.
     */
     public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Adds the superclass's BeanInfo so its properties are also introspected. An
            // introspection failure becomes an Error.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return(bi);
        }
        catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    /**
     * BeanInfo.getBeanDescriptor() implementation.
     * @return The Bean Descriptor
     */
     public BeanDescriptor getBeanDescriptor() {
        // Ties the step to its customizer class and sets the display name that
        // UserCredentials.getTypeName reads.
        BeanDescriptor bd = new BeanDescriptor(beanClass, class$("com.cisco.wf.steps.user.UserCredentialsCustomizer"));
        bd.setDisplayName("User Authenticate");
        return(bd);
    }

    /**
     * BeanInfo.getIcon() implementation.
     * @param nIconKind One of ICON_COLOR_16x16, ICON_COLOR_32x32, 
     *   ICON_MONO_16x16, ICON_MONO_32x32.
     * @return The desired icon.
     */
     public Image getIcon(int nIconKind) {

        // Do we want a small icon?
        if ( nIconKind == ICON_COLOR_16x16 ) {

            // Only the two colour sizes have images. Monochrome kinds get null.
            Image img = loadImage("UserCredentialsIconColor16.gif");
            return img;
        }

        // Do we want a larger icon?
        if ( nIconKind == ICON_COLOR_32x32 ) {

            Image img = loadImage("UserCredentialsIconColor32.gif");
            return img;
        }

        // We don't want a monochrome icon
        return null;
    }

    /**
     * Method getBitmapInputStream.
     * @return The bitmap
     */
     public InputStream getBitmapInputStream(int nIconKind) {

        // Do we want a small icon?
        if ( nIconKind == ICON_COLOR_16x16 ) {

            // The resource is looked up relative to this BeanInfo's package. It returns null if
            // the file is absent.
            InputStream fs = getClass().getResourceAsStream("UserCredentialsIconColor16.bmp");
            return fs;
        }

        // Do we want a larger icon?
        if ( nIconKind == ICON_COLOR_32x32 ) {

            InputStream fs = getClass().getResourceAsStream("UserCredentialsIconColor32.bmp");
            return fs;
        }

        // We don't want a monochrome icon
        return null;
    }

    /**
     * Loads a class by name, failing with NoClassDefFoundError if it is missing.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class fails as NoClassDefFoundError, so a failure in the beanClass field
            // initialiser stops this BeanInfo from being constructed.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
