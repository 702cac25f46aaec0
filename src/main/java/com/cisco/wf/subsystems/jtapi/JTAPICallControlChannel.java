/*
 * Abstract call control channel whose type is always TYPE, with an optional index.
 */
package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallControlChannel;

public abstract class JTAPICallControlChannel
    extends CallControlChannel
{
    public static final String TYPE = "Cisco CTI Port";

    protected JTAPICallControlChannel()
    {
        // Without an index the channel is given -1.
        super(TYPE, -1);
    }

    protected JTAPICallControlChannel(int index)
    {
        super(TYPE, index);
    }
}
