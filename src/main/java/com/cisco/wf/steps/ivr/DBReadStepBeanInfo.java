/*
 * Describes the DB Read step to bean tooling: its class, customizer, display name and icons. Class
 * objects are loaded by name on first use and kept in static fields, so later calls reuse them.
 * Inherited properties come from introspecting the step's superclass. Icons are served two ways:
 * as images for the 16 and 32 pixel color kinds, and as raw bitmap streams for the same two kinds.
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

public class DBReadStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * Resolved once per class load; a missing step class fails here with NoClassDefFoundError,
     * when the bean info is created.
     */
    private final Class         beanClass   = DBReadStepBeanInfo.dbReadStepClass 
                                            == null 
                                            ? (DBReadStepBeanInfo.dbReadStepClass = classForName("com.cisco.wf.steps.ivr.DBReadStep")) 
                                            : DBReadStepBeanInfo.dbReadStepClass ;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Adding the superclass bean info lets tools show the step's inherited properties
            // alongside its own.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            // Rethrown as an unchecked Error because the overridden method declares no checked
            // exceptions.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        // The customizer class is cached lazily in the same way as beanClass.
        BeanDescriptor bd = new BeanDescriptor(beanClass, dbReadStepCustomizerClass == null 
                                                                                        ? (dbReadStepCustomizerClass = classForName("com.cisco.wf.steps.ivr.DBReadStepCustomizer")) 
                                                                                                        : dbReadStepCustomizerClass );
        bd.setDisplayName("DB Read");
        return bd;
    }

    public Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            Image img = loadImage("DBReadStepIconColor16.gif");
            return img;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            Image img = loadImage("DBReadStepIconColor32.gif");
            return img;
        }
        // Monochrome and other icon kinds get null.
        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind) {
        InputStream fs = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            fs = getClass().getResourceAsStream("DBReadStepIconColor16.bmp");
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("DBReadStepIconColor32.bmp");
        }
        // Null for other kinds, and also when getResourceAsStream cannot find the file.
        return fs;
    }
    static Class dbReadStepClass;
    static Class dbReadStepCustomizerClass;
    
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so field initializers
     * can call it.
     */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
