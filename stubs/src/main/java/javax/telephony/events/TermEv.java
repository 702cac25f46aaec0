/*
 * Stands in for the JTAPI call-control server library (JTAPI 1.2 API); the behaviour lives in
 * standin.jtapi.
 */
package javax.telephony.events;

import javax.telephony.Terminal;

public interface TermEv extends Ev {

    Terminal getTerminal();
}
