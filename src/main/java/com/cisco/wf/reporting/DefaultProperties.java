/*
 * Supplies defaults for the four Constants keys through the getContents hook of ListProperties.
 */
package com.cisco.wf.reporting;

import com.cisco.util.ListProperties;

public class DefaultProperties extends ListProperties implements Constants {
    
    /**
     * Each row is a key followed by its default; the interval default is a Long and the others are
     * strings.
     */
    private static final Object[][] CONTENTS = {
        { WB_DATAWRITING_STATUS, "false"   },
        { WB_DATAWRITING_INTERVAL, new Long(30)   },
        { WB_CSQ_INFO_TABLE, "false"   },
        { WB_OVERALL_INFO_TABLE, "false"   }
    };

    /* (non-Javadoc)
     * @see com.cisco.util.ListProperties#getContents()
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }

}
