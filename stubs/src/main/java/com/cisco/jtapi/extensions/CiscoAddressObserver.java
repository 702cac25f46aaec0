/*
 * Stands in for the JTAPI call-control server library (the vendor extensions to JTAPI); the
 * behaviour lives in standin.jtapi.
 */
package com.cisco.jtapi.extensions;

import javax.telephony.AddressObserver;

/**
 * An address observer that also receives the in-service and out-of-service events.
 */
public interface CiscoAddressObserver extends AddressObserver {
}
