package com.cisco.prompt.steps;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * The BeanInfo for the Workflow Action step that creates a Generated prompt.
**/

public class CreateGeneratedPromptStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    private final Class beanClass = CreateGeneratedPromptStep.class;

    /**
     * Returns the beans additionally required, which for a core step
     * would be the superclass beaninfo object.
     *
     * @return array of BeanInfo objects
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // The superclass BeanInfo is merged in so that properties inherited from the core step
            // appear in the designer.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return (bi);
        } catch(IntrospectionException e) {
            // An introspection failure is turned into an Error, so it cannot be caught as a
            // checked exception.
            throw new Error(e.toString());
        }
    }

    /**
     * Factory method for creating the beanDescriptor. A user by subclassing this bean
     * descriptor can change relevant information.
     *
     * @return the BeanDescriptor for <code>CreateGeneratedPromptStep</code>
     */
    public BeanDescriptor getBeanDescriptor() {
        // The customizer class is bound here, so the designer edits this step through
        // CreateGeneratedPromptStepCustomizer.
        BeanDescriptor bd = new BeanDescriptor(beanClass,
                                               CreateGeneratedPromptStepCustomizer.class);

        // The display name is shared with the step's STEP_NAME constant so both show the same
        // text.
        bd.setDisplayName(CreateGeneratedPromptStep.STEP_NAME);

        return(bd);
    }

    /**
     * This method retrieves the images for the bean in various formats. In this case the bean has
     * icons in GIF format only.
     *
     * @param nIconKind an int containing an identifier for the BeanInfo.ICON_ const
     * @return Image the icon as an image
     */
    public Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            Image img = loadImage("CreateGeneratedPromptStepIconColor16.gif");
            return img;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            Image img = loadImage("CreateGeneratedPromptStepIconColor32.gif");
            return img;
        }

        // Monochrome icons and other icon kinds are not supplied, so null is returned for them.
        return null;
    }

    /**
     * This method retrieves the images for the bean in various formats. In this case the bean has
     * icons in BMP format only.
     *
     * @param nIconKind an int containing an identifier for the BeanInfo.ICON_ const
     * @return InputStream the icon as a stream
     */
    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            // The resource is resolved relative to this BeanInfo's package and is null if the file
            // is missing.
            InputStream fs = getClass().getResourceAsStream("CreateGeneratedPromptStepIconColor16.bmp");
            return fs;
        }

        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            InputStream fs = getClass().getResourceAsStream("CreateGeneratedPromptStepIconColor32.bmp");
            return fs;
        }

        return null;
    }
}
