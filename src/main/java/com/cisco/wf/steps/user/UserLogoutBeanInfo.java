package com.cisco.wf.steps.user;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;

/**
 * This class provides the bean information for the User Logout step.
 */
public class UserLogoutBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    /**
     * The class is resolved on first use and cached in a static field shared by every instance.
     */
    private final Class beanClass = (userLogoutClass == null ? (userLogoutClass = classForName("com.cisco.wf.steps.user.UserLogout")) : userLogoutClass);

    /**
     * Returns the superclass BeanInfo
     *
     * @return Array of this class's super class's BeanInfo
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Gives introspection the properties of WFJBStep as well as those of this class.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch ( IntrospectionException e)
        {
            // Introspection failure is turned into an unchecked Error because this method cannot
            // declare checked exceptions.
            throw new Error(e.toString());
        }
    }

    /**
     * Returns this bean's description
     *
     * @return the BeanDescriptor object for this bean
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd =
            new BeanDescriptor(
                beanClass,
                (userLogoutCustomizerClass == null ? (userLogoutCustomizerClass = classForName("com.cisco.wf.steps.user.UserLogoutCustomizer")) : userLogoutCustomizerClass));
        // UserLogout.getTypeName reads this display name back through Introspector.
        bd.setDisplayName(UserLogout.STEP_NAME);
        return bd;
    }

    /**
     * Returns an icon for this bean
     *
     * @param nIconKind indicates the user specifed icon kind
     * @return the Image to be used for the icon
     */
    public java.awt.Image getIcon(int nIconKind)
    {
        // Only the 16×16 and 32×32 colour icon kinds have images; the mono kinds return null.
        if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
        {
            java.awt.Image img = loadImage( "UserLogoutIconColor16.gif" );
            return img;
        }
        else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
        {
            java.awt.Image img = loadImage( "UserLogoutIconColor32.gif" );
            return img;
        }
        else
            return null;
    }

    /**
     * Returns an InputStream for the bitmap for this bean
     *
     * @param nIconKind indicates the user specifed icon kind
     * @return the InputStream for the bitmap to be used for the icon
     */
    public java.io.InputStream getBitmapInputStream( int nIconKind )
    {
        if ( nIconKind == BeanInfo.ICON_COLOR_16x16 )
        {
            // The resource is looked up relative to this class's package, and the call returns
            // null if the file is absent.
            java.io.InputStream fs = getClass().getResourceAsStream( "UserLogoutIconColor16.bmp" );
            return fs;
        }
        else if ( nIconKind == BeanInfo.ICON_COLOR_32x32 )
        {
            java.io.InputStream fs = getClass().getResourceAsStream( "UserLogoutIconColor32.bmp" );
            return fs;
        }
        else
            return null;
    }

    static Class classForName( String className) {
        try {
            return Class.forName(className);
        } catch( ClassNotFoundException ex) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }
    static Class userLogoutClass;
    static Class userLogoutCustomizerClass;

}
