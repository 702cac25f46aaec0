package com.cisco.wfframework.editor.ui.wfc.print;

/**
 * Thrown when an invalid operation has been attempted on the printer.
 */
public class PrinterException extends Exception {
    
    /**
     * Code used when no printer device context is present; other codes are Win32 error values.
     */
    public static final int INVALID_PRINTER = 0;

    protected int code;

    /**
     * code is either INVALID_PRINTER, a CommDlgExtendedError value or a GetLastError value.
     */
    protected PrinterException(int code) {
        this.code = code;
    }

    /**
     * Returns the error code
     * @rdoc Returns the error code, either INVALID_PRINTER or a system error.
     */
    public int getCode() {
        return code;
    }    
}
