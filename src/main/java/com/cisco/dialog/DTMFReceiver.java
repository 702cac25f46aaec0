package com.cisco.dialog;

import com.cisco.app.ApplicationException;

/**
 * A receiver of call control's DTMF digits.
 */
public interface DTMFReceiver {
    /**
     * Injects a string of DTMF symbols.
     *
     * @param digits The DTMF digits to be injected.
     * @exception ApplicationException	The application specific exception.
     */
    public void	injectDTMF(String digits) throws ApplicationException;
}
