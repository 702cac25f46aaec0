package com.cisco.wf.admin;

import com.cisco.License.License;

/**
 * Class to check the license for the ICM option
 *
 */
 
public class ICMOptions {

	// flexlm object
    private License license = new License ();
    
    /**
     * Returns if ICM is should be enabled
     * 
     *@return 	boolean 	If ICM is enabled or not
     */
    public boolean isICMInstalled(){
    
    		// The result depends entirely on the license checkout for the "ICM" feature.
    		return license.checkout("ICM");
    }
}
