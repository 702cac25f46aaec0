package com.cisco.wfframework.editor;

import com.cisco.wfframework.domain.WFDomainEditorInterface;
import com.cisco.wfframework.domain.WFDomainFrameworkInterface;

/**
 * This interface combines the WFDomainFrameworkInterface and WFDomainEditorInterface.
 * 
 */
public interface WFEditorDomain extends WFDomainFrameworkInterface, WFDomainEditorInterface {
}
