package com.cisco.wfapi;

import java.io.IOException;

/**
 * Exception: current script or workflow needs to be converted, former developments
 * were on older versions of this library.
 *
 */
public class WFConversionNeededException extends IOException {

    /**
     * Stays null until setFileName is called; the constructors never set it.
     */
    String fileName = null;

    public WFConversionNeededException(){
        super();
    }
    /**
     * The message is handed unchanged to IOException, so callers catching IOException see it
     * through getMessage.
     */
    public WFConversionNeededException(final String message){
        super(message);
    }

    /**
     * Sets the file name of the old-version-script or old-version-workflow (score-file).
     * @param fileName String: file name
     */
    public void setFileName(String fileName){
        this.fileName = fileName;
    }

    /**
     * Returns the file name of the old-version-script or old-version-workflow (score-file).
     * @return String: file name
     */
    public String getFileName(){
        return fileName;
    }
}
