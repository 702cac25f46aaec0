package com.cisco.wf.admin;

/**
This class checks the java version to decide whether to use 
jdk1.1 collections or jdk1.2 collections.
*/
public class CollectionsDirective
{
	// True when running on a 1.1 JVM
	public static boolean useOldCollections = getVersion();

	/**
	 * Only versions starting with "1.1" count as old; "1.10" would also match.
	 */
	private static boolean getVersion()
	{
		String compilerVersion = System.getProperty("java.version");
		if(compilerVersion.startsWith("1.1"))
		{
			return true;
		}
		return false;
	}

    public static void main(String[] args)
    {
        if(useOldCollections)
        {
            System.out.println("jdk1.1");
        }
        else
        {
            System.out.println("jdk1.2");
        }
    }
}
