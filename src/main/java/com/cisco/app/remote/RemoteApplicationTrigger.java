/*
 * Carries an application trigger that came from a remote client, holding the client's host name
 * and its own copy of an optional description map, which get and containsKey read. toString and
 * paramString add the host to the superclass's text.
 */
package com.cisco.app.remote;

import com.cisco.app.ApplicationTrigger;

import java.util.HashMap;
import java.util.Map;

/**
 * Application trigger issued by a remote client.
<p>
 * Rules for RemoteApplicationTrigger creation through public constructors:
  <ul>
  <li>		description (optional, copied)
  <li>		clientHost (mandatory)
  </ul>

 */
public class RemoteApplicationTrigger extends ApplicationTrigger
{
  private final String host;
  private final Map map;


  /**
   * Always throws, so a subclass has to chain to a public constructor that supplies a host.
   */
  protected RemoteApplicationTrigger()
  {
    throw new IllegalStateException("invalid constructor");
  }

  public RemoteApplicationTrigger(String host)
  {
    this(host, null);
  }

  public RemoteApplicationTrigger(String host, Map description)
  {
    if(host == null)
      throw new NullPointerException("invalid null client hostname");

    this.host = host;
    // Copying means later changes to the caller's map do not reach the trigger; a null description
    // gives an empty map, so get returns null and containsKey returns false instead of failing.
    this.map = description == null
    ? new HashMap(1)
    : new HashMap(description);
  }

  public final String getClientHost()
  {
    return host;
  }

  public Object get(String key)
  {
    return map.get(key);
  }

  public boolean containsKey(String key)
  {
    return map.containsKey(key);
  }
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("RemoteApplicationTrigger");
    buffer.append('[').append(paramString()).append(']');
    return buffer.toString();
  }

  public String paramString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.paramString())
          .append(",host=").append(host)
          ;
    return buffer.toString();
  }

}
