/*
 * Gives an engine an untyped Enumeration of a domain's subsystems.
 */
package com.cisco.wfframework.domain;

import java.util.Enumeration;

public interface WFDomainEngineInterface
{
  public Enumeration getSubsystems();
}
