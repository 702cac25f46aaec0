/*
 * Marker interface adding nothing beyond the inherited getName contract.
 */
package com.cisco.wfframework;

import com.cisco.wfframework.domain.WFDomainFrameworkInterface;

public interface WFFrameworkDomain extends WFDomainFrameworkInterface
{
}
