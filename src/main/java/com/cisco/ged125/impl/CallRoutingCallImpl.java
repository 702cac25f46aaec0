package com.cisco.ged125.impl;

import com.cisco.ged125.CallRoutingCall;
import com.cisco.ged125.Route;
import com.cisco.ged125.RouteException;
import com.cisco.ged125.RouteNotAvailableException;

/**
 * A call the provider only keeps count of: its session offers no call
 * routing, so no route can be obtained for it.
 */
class CallRoutingCallImpl extends CallImpl implements CallRoutingCall
{
  //---------------------------------------------------------------------------
  CallRoutingCallImpl(ProviderImpl provider, int id, TrunkImpl trunk, ServiceImpl service)
  {
    // Always constructed as inbound.
    super(provider, id, trunk, service, true);
  }

  public Route getRoute()
    throws RouteException, InterruptedException
  {
    return getRoute(0);
  }

  public Route getRoute(long timeout)
    throws RouteException, InterruptedException
  {
    // Always throws, whatever the timeout.
    throw new RouteNotAvailableException("call routing is not offered by provider " + provider.getName());
  }

  public void delivered()
  {
    // start()'s result is ignored, so repeated notifications have no effect.
    start(true);
  }

  public void originated()
  {
    // The trunk and service count this call as outbound, while isInbound() stays true.
    start(false);
  }

  public void cleared(int cause)
  {
    // The cause is ignored, and a second clear has no effect.
    clear();
  }
}
