/*
 * Supplies the default configuration: consult transfer as the string "false", and an RNA timeout
 * of 5000 milliseconds as a Long.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.util.ListProperties;

/**
 * Default properties.
 */
public class DefaultProperties
    extends ListProperties
    implements Constants
{
    private static final Object [][] CONTENTS = 
    {
        { CONFIG_CONSULT_XFER, Boolean.FALSE.toString() },
        { CONFIG_RNA_TIMEOUT, new Long( 5000L ) }
    };
    
    protected Object [][] getContents()
    {
        return CONTENTS;
    }
}
