package com.cisco.wfframework.domain;

import com.cisco.wfframework.obj.WFClassLocation;

/**
 * Adds no behaviour to WFStepTemplateLibrary.
 */
public class WFBeanStepTemplateLibrary extends WFStepTemplateLibrary {
  private static final long serialVersionUID = -2746229879534366136L;

  /**
   * This basically does what its base class constructor does
   */
  public WFBeanStepTemplateLibrary(WFClassLocation location) {
    super(location);
  }
}
