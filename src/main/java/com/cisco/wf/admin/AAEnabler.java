package com.cisco.wf.admin;

/**
 Enables the auto attendant through an ICDEnabler.
 To Use: construct with an LDAPConfig, then call enableAA().
*/
public class AAEnabler
{
    private ICDEnabler icde;

    public AAEnabler(LDAPConfig lc) throws Exception
    {
        icde = new ICDEnabler(lc);
	}

	public void enableAA()
	{
        icde.enableAA();
	}

	/**
	 * Runs with a default LDAPConfig; any construction error is printed and nothing is enabled.
	 */
	public static void main(String[] args)
	{
        AAEnabler AAe = null;
        try {
            // A failed constructor leaves AAe null, so enableAA() is skipped rather than throwing
            // a NullPointerException.
            AAe = new AAEnabler ( new LDAPConfig() );
        }catch (Exception e) {
            e.printStackTrace();
        }
        if (AAe != null)
            AAe.enableAA();
    }

}
