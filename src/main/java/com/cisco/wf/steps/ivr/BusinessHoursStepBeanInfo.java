/*
 * Describes the business-hours step to a JavaBeans builder tool. It pairs the step class with its
 * customizer under the display name "Business Hours" and merges in the bean info of the step's
 * superclass. It supplies 16- and 32-pixel icons as GIF images or as BMP streams. Both classes are
 * resolved by name on first use and cached in static fields.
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

public class BusinessHoursStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    /**
     * Set by the beanClass initializer, so later instances reuse the resolved class instead of
     * calling loadClass again.
     */
    static Class class$com$cisco$wf$steps$ivr$BusinessHoursStep;
    static Class class$com$cisco$wf$steps$ivr$BusinessHoursStepCustomizer;
    private final Class beanClass = (class$com$cisco$wf$steps$ivr$BusinessHoursStep == null ? (class$com$cisco$wf$steps$ivr$BusinessHoursStep = loadClass("com.cisco.wf.steps.ivr.BusinessHoursStep")) : class$com$cisco$wf$steps$ivr$BusinessHoursStep);

    @Override // java.beans.SimpleBeanInfo, java.beans.BeanInfo
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Returning the superclass's BeanInfo lets introspection include the properties the
            // step inherits, not only those it declares.
            BeanInfo[] bi = {Introspector.getBeanInfo(this.beanClass.getSuperclass())};
            return bi;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    /**
     * Naming the customizer class in the descriptor is what lets a builder tool open
     * BusinessHoursStepCustomizer to edit a step.
     */
    public BeanDescriptor getBeanDescriptor() {
        Class cls = class$com$cisco$wf$steps$ivr$BusinessHoursStepCustomizer;
        if (cls == null) {
            cls = loadClass("com.cisco.wf.steps.ivr.BusinessHoursStepCustomizer");
            class$com$cisco$wf$steps$ivr$BusinessHoursStepCustomizer = cls;
        }
        BeanDescriptor bd = new BeanDescriptor(this.beanClass, cls);
        bd.setDisplayName("Business Hours");
        return bd;
    }

    public Image getIcon(int nIconKind) {
        Image img = null;
        // Kinds 1 and 2 match BeanInfo.ICON_COLOR_16x16 and ICON_COLOR_32x32, so monochrome
        // requests get null.
        if (nIconKind == 1) {
            img = loadImage("TimeStepIconColor16.gif");
        } else if (nIconKind == 2) {
            img = loadImage("TimeStepIconColor32.gif");
        }
        return img;
    }

    @Override // com.cisco.wfapi.step.jbstep.WFJBStepUISupport
    public InputStream getBitmapInputStream(int nIconKind) {
        InputStream fs = null;
        if (nIconKind == 1) {
            // The file is looked up next to this class, and null comes back for other kinds or
            // when the file is absent.
            fs = getClass().getResourceAsStream("TimeStepIconColor16.bmp");
        } else if (nIconKind == 2) {
            fs = getClass().getResourceAsStream("TimeStepIconColor32.bmp");
        }
        return fs;
    }

    // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
