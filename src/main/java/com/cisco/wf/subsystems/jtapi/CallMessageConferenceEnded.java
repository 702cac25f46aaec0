/*
 * Queue message with id MSG_CALL_CONF_ENDED that carries the affected call contact, described as
 * "Call CONFERENCE ENDED".
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallContact;

public class CallMessageConferenceEnded extends CallMessage
{

    public CallMessageConferenceEnded(CallContact call)
    {
        super(call, MessageConstants.MSG_CALL_CONF_ENDED);
    }

    public String getDescription() { return "Call CONFERENCE ENDED"; }

}
