package com.cisco.wf.steps.io;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * BeanInfo class for the Write Document step.
 */
public class WriteDocStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    // information about the step
    private final Class beanClass = WriteDocStepBeanInfo.stepClass != null ? WriteDocStepBeanInfo.stepClass : (WriteDocStepBeanInfo.stepClass = WriteDocStepBeanInfo.loadClass("com.cisco.wf.steps.io.WriteDocStep"));

/**
 * Get the additional BeanInfos that make up the
 * whole Bean's behavior.
 * <br>
 * @return Array of BeanInfo objects or <code>null</code>
 *         <br>
 */
    public BeanInfo[] getAdditionalBeanInfo() {
        // The superclass BeanInfo is added so the properties of the step's base class are shown
        // together with this step's own.
        Class superClass = beanClass.getSuperclass();
        try {
            // An introspection failure cannot be recovered from here, so it is thrown as an Error.
            BeanInfo  superBeanInfo = Introspector.getBeanInfo(superClass);
            BeanInfo[] bi = new BeanInfo[1];
            bi[0] = superBeanInfo;
            return bi;
        } catch (IntrospectionException e) {
        // give up
            throw new Error(e.toString());
        }
    }
/////////////////////////////////////////////////////////////////////////////////
//
// getMethodDescriptors, getProperties methods not needed.
//
/////////////////////////////////////////////////////////////////////////////////

    /**
     * Identify the current Step.
     * <br>
     * @return The current BeanDescriptor
     *
     */
    public BeanDescriptor getBeanDescriptor() {

        // override default display Name with the step name.
        BeanDescriptor bd = new BeanDescriptor(beanClass, WriteDocStepBeanInfo.customizerClass != null ? WriteDocStepBeanInfo.customizerClass : (WriteDocStepBeanInfo.customizerClass = WriteDocStepBeanInfo.loadClass("com.cisco.wf.steps.io.WriteDocStepCustomizer")));
        // The display name matches WriteDocStep.STEP_NAME.
        bd.setDisplayName("Write Document");

        return bd;
    }

    /**
     * Get the icon for rendering Steps of this type.
     * <br>
     * @param nIconKind Kind of icon requested.  One of:
     * <ul>
     *          <li>BeanInfo.ICON_COLOR_16x16.
     *          <li>BeanInfo.ICON_COLOR_32x32.
     * </ul>
     * <br>
     * @return Java Image handle for bean's icon, or null if not supported.
     */
    public Image getIcon(int nIconKind)  {
        Image img;
        // Only 16x16 and 32x32 colour icons exist; any other kind, such as monochrome, returns
        // null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("WriteDocStepIconColor16.gif");
            return img;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("WriteDocStepIconColor32.gif");
            return img;
        } else {
            return null;
        }
    }

    /**
     * Get a bitmap for rendering Steps of this type.
     * <br>
     * @param nIconKind Kind of icon requested.  One of:
     * <ul>
     *          <li>BeanInfo.ICON_COLOR_16x16.
     *          <li>BeanInfo.ICON_COLOR_32x32.
     * </ul>
     * <br>
     * @return InputStream handle for bean's icon, or null if not supported.
     */

    public InputStream getBitmapInputStream(int nIconKind)  {
        InputStream fs;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            // The resource is found relative to this class's package; the result is null if the
            // file is absent.
            fs = getClass().getResourceAsStream("WriteDocStepIconColor16.bmp");
            return fs;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("WriteDocStepIconColor32.bmp");
            return fs;
        } else {
            return null;
        }
    }
    
    /**
     * Lazily filled caches used by the class lookups in the field initialiser and in
     * getBeanDescriptor.
     */
    static Class stepClass;
    static Class customizerClass;
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
