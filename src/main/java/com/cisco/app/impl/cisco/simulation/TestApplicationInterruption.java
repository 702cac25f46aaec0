/*
 * Application interruption whose matches test prints the candidate to standard output and then
 * defers to equals.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationInterruption;

public class TestApplicationInterruption extends ApplicationInterruption {
	public TestApplicationInterruption() {
	}

	public TestApplicationInterruption(String s) {
		super(s);
	}

	public TestApplicationInterruption(String s, Throwable t) {
		super(s, t);
	}

	/**
	 * Matching uses equals as inherited or defined in the class hierarchy, so it is identity
	 * unless equals is overridden.
	 */
	public boolean matches(ApplicationInterruption interruption) {
		System.out.println("---->>>!!!!!!!!!!! TestApplicationInterruption matches"+interruption);

		return this.equals(interruption);
	}
}
