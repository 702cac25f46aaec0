package com.cisco.wfframework.repository.utils.dirtype;

/**
 * Maps stored directory type names to the numeric codes used by the setup UI.
 */
public class DirTypeUtils {
	private static final String DS_NS = "Netscape";
	private static final String DS_AD = "ADS";
	private static final String DS_DCL = "Default";   // DCL is stored as Default
	private static final String DS_OTHER = "Other";
	
	// Type codes: 0 = Other, 1 = DCL, 2 = Netscape, 3 = Active Directory
	public static int stringToConst(String name) {
		// Any unknown name maps to 0, Other; a null name throws.
		int retVal = 0;
		
		if (name.equals(DS_NS)) {
			retVal = 2;
		} else if (name.equals(DS_AD)) {
			retVal = 3;
		} else if (name.equals(DS_DCL)) {
			retVal = 1;
		}
		
		return retVal;
	}
	
	public static String constToString(int code) {
		String retVal = DS_OTHER;   // default: set to Other
		
		if (code == 2) {
			retVal = DS_NS;
		} else if (code == 3) {
			retVal = DS_AD;
		} else if (code == 1) {
			retVal = DS_DCL;
		}
		
		return retVal;
	}
}
