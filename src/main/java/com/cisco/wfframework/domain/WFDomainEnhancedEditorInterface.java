/*
 * Editor interface that also supplies extension menu items to add.
 */
package com.cisco.wfframework.domain;

public interface WFDomainEnhancedEditorInterface extends WFDomainEditorInterface {
  public WFEditorExtensionMenuItem[] getEditorMenuItems();
}
