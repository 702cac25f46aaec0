package com.cisco.wfframework.domain;

/**
 * Base interface of every domain; it exposes only a display name.
 */
public interface WFDomainFrameworkInterface {
  /**
   * @requires None.
   * @modifies None.
   * @effects The human-readable name of the calling domain.
   */
  public String getName();
}
