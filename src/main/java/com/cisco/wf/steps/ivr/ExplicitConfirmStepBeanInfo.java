/*
 * Describes the explicit-confirmation step bean to bean tools. The step class is loaded by name
 * once and cached in a static field. The descriptor pairs that class with its customizer class and
 * a display name, and the superclass's introspected info is offered as additional info. Icons come
 * as 16x16 or 32x32 color GIF images or BMP streams loaded as resources beside this class.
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
 * BeanInfo class for the ExplicitConfirmStep JavaBean.
 */
@SuppressWarnings("all")
public class ExplicitConfirmStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    /**
     * Reuses the static cache when it is set; otherwise it loads the step class by name and stores
     * it, so later instances skip the lookup.
     */
    private final Class beanClass = (explicitConfirmStepClass != null) ? explicitConfirmStepClass : (explicitConfirmStepClass = classForName("com.cisco.wf.steps.ivr.ExplicitConfirmStep"));

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            final BeanInfo[] bi = new BeanInfo[1];

            // Supplying the superclass's BeanInfo lets tools list inherited properties along with
            // the step's own.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

            return bi;
        } catch (IntrospectionException e) {
            // Introspection failure is rethrown as an unchecked Error, so the method needs no
            // throws clause.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        final BeanDescriptor bd = new BeanDescriptor(beanClass, (customizerClass != null) ? customizerClass : (customizerClass = classForName("com.cisco.wf.steps.ivr.ExplicitConfirmStepCustomizer")));
        bd.setDisplayName("Explicit Confirmation");

        return bd;
    }

    /**
     * Only the two color sizes are served; mono or any other kind returns null.
     */
    public Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            final Image img = loadImage("ExplicitConfirmStepIconColor16.gif");

            return img;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            final Image img = loadImage("ExplicitConfirmStepIconColor32.gif");

            return img;
        }

        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            final InputStream fs = getClass().getResourceAsStream("ExplicitConfirmStepIconColor16.bmp");

            return fs;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            final InputStream fs = getClass().getResourceAsStream("ExplicitConfirmStepIconColor32.bmp");

            return fs;
        }

        return null;
    }

    // Cached Customizer class for the bean
    static Class customizerClass;

    // Cached class of the bean
    static Class explicitConfirmStepClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so it can run inside field
     * initializers without checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
