/*
 * Abstract group of call control channels, which also holds the configuration key names and values
 * the group uses. Constructing a group with an index loads the channel class by name on first use
 * and caches it in channelClass.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallControlGroup;

public abstract class JTAPICallControlGroup
    extends CallControlGroup
{
    public static final String CFG_CTI_PORTS = "cti.ports";
    public static final String CFG_MWI_PORT  = "mwi.port";
    /**
     * Key names are compile-time constants, so code using them keeps the old text until it is
     * recompiled.
     */
    public static final String CFG_CSS_FOR_REDIRECT
        = "css.redirect";
    public static final String CFG_CSS_FOR_REDIRECT_RP
        = "css.redirect.rp";

    /**
     * These three are values for the redirect keys above, not key names.
     */
    public static final String CFG_CSS_DEFAULT          = "default";
    public static final String CFG_CSS_CALLING_PARTY    = "calling.party";
    public static final String CFG_CSS_REDIRECTING_PARTY
        = "redirecting.party";

    public static final String TYPE = "Cisco CTI Port";

    static Class channelClass;

    protected JTAPICallControlGroup()
    {
    }

    protected JTAPICallControlGroup(int index)
    {
        // The first indexed group loads the class and stores it, and later ones reuse the cached
        // Class; the no-argument constructor never touches it.
        super((channelClass == null)
                  ? (channelClass = classForName("com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel"))
                  : channelClass,
              TYPE, index);
    }

    static Class classForName(String s)
    {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException cnfe) {
            // Turning the checked exception into an Error lets the call sit inside the super
            // argument, where no try block is possible.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
