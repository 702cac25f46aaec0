/*
 * Queue message with id MSG_CALL_DTMF that carries the call contact plus one digit character,
 * stored unchanged and read back through getDigit.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageDtmfDigit extends CallMessage
{
    private char digit;
    public CallMessageDtmfDigit(CallContact call, char digit)
    {
        super(call, MessageConstants.MSG_CALL_DTMF);
        this.digit = digit;
    }

    public char getDigit()
    {
        return this.digit;
    }

    public String getDescription() { return "Dtmf Digit"; }

}
