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
 * This is the BeanInfo class for GetXMLDocValueStep
 */
public class GetXMLDocValueStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * The step class is the bean described here; its superclass supplies the inherited properties.
     */
    private final Class beanClass = com.cisco.wf.steps.io.GetXMLDocValueStep.class;
    
    /**
     * This method returns the bean info of the step's superclass as additional bean info,
     * so the developer does not need to know which superclass's property is additional. 
     */

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Inherited properties come from the superclass's introspected bean info, so they need
            // not be listed here.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            // Introspection failure is treated as fatal and raised as an Error rather than
            // returned as partial info.
            throw new Error(e.toString());
        }
    }

    public  BeanDescriptor getBeanDescriptor() {
        // Use this method to specify references to custom Customizers
        // and BeanDescriptor values.
         
        BeanDescriptor bd = new BeanDescriptor(beanClass, com.cisco.wf.steps.io.GetXMLDocValueStepCustomizer.class);
        bd.setDisplayName("Extract XML Document Data");
        return bd;
    }

    public Image getIcon(int nIconKind) {

        // Only the 16x16 and 32x32 colour icons exist; monochrome requests get null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {

            Image img = loadImage("GetXMLDocValueStepIconColor16.gif");
            return img;

        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {

            Image img = loadImage("GetXMLDocValueStepIconColor32.gif");
            return img;

        }

        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind) {
            if (nIconKind == BeanInfo.ICON_COLOR_16x16) {

                    // The bitmap is loaded relative to this class's package; a missing resource
                    // yields null.
                    InputStream fs = this.getClass()
                                    .getResourceAsStream("GetXMLDocValueStepIconColor16.bmp");
                    return fs;
            } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {

                    InputStream fs = this.getClass()
                                    .getResourceAsStream("GetXMLDocValueStepIconColor32.bmp");
                    return fs;
            }
            return null;
    }
}
