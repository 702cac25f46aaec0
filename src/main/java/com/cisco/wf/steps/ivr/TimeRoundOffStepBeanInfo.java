/*
 * Describes TimeRoundOffStep to a bean-based step designer: its inherited properties, its
 * customizer class, a display name and its icons. Class objects are looked up by name once and
 * cached in static fields, and a failed lookup surfaces as NoClassDefFoundError.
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

public class TimeRoundOffStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    // The step class described by this bean info.
    private final Class beanClass = (roundOffStepClass != null)? roundOffStepClass : (roundOffStepClass = classForName("com.cisco.wf.steps.ivr.TimeRoundOffStep"));

    // Return additional bean information.
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo bi[] = new BeanInfo[1];
            // Properties of the step's superclass are supplied through the Introspector as
            // additional bean info.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException ex) {
            // The checked IntrospectionException is wrapped in an unchecked Error, since the
            // overridden method declares no exceptions.
            throw new Error(ex.toString());
        }
    }

    //BeanDescriptor Override.
    public BeanDescriptor getBeanDescriptor() {
      // Pairs the step with TimeRoundOffStepCustomizer, which builders use as its editor.
      BeanDescriptor bd = new BeanDescriptor(beanClass,
                                             (roundOffStepCustomizerClass != null)? roundOffStepCustomizerClass : (roundOffStepCustomizerClass = classForName("com.cisco.wf.steps.ivr.TimeRoundOffStepCustomizer")));
      bd.setDisplayName("Date Time Round-off");
      return bd;
    }

    //Bean icons for color 16x16 and 32x32.
    public Image getIcon(int nIconKind) {
      Image img = null;

      if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
        img = loadImage("TimeStepIconColor16.gif");
      } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
        img = loadImage("TimeStepIconColor32.gif");
      } else {
        // All other icon kinds, including the monochrome ones, get no image.
        img = null;
      }
      return img;
    }

    //WFJBStepUISupport Override.
    public java.io.InputStream getBitmapInputStream(int nIconKind) {
      InputStream fs = null;

      if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
        // Resources are looked up next to this class; a missing file yields a null stream, as do
        // icon kinds other than the two color sizes.
        fs = this.getClass().getResourceAsStream("TimeStepIconColor16.bmp");
      } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
        fs = this.getClass().getResourceAsStream("TimeStepIconColor32.bmp");
      }

      return fs;
    }

    static Class roundOffStepClass;
    static Class roundOffStepCustomizerClass;

    static Class classForName(String className) {
        try{
           return Class.forName(className);
        }catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
