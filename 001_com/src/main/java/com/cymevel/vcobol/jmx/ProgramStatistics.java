package com.cymevel.vcobol.jmx;

import com.cymevel.vcobol.DelegatingVCobolCallable;

/**
 * Run-time performance statistics for a single COBOL program
 *
 */
public class ProgramStatistics {

	//
	// Members
	//

	/**
	 * Statistics source
	 */
	private final DelegatingVCobolCallable dvcc;

	//
	// Constructor
	//

	/**
	 * Constructor
	 * 
	 * @param dvcc program to monitor
	 */
	public ProgramStatistics(DelegatingVCobolCallable dvcc) {
		// Keeps a reference only, so every accessor reads the callable's current figures rather
		// than a snapshot.
		this.dvcc = dvcc;
	}

	//
	// Data accessors
	//

	/**
	 * Obtain program name
	 * 
	 * @return name
	 */
	public String getName() {
		return dvcc.getName();
	}

	/**
	 * Obtain number of calls to this program from this run-unit
	 * 
	 * @return number of calls
	 */
	public int getCallCount() {
		return dvcc.getCallCount();
	}

	/**
	 * Obtain total elapsed time for all calls to this program in this run-unit
	 * 
	 * @return total elapsed time in seconds
	 */
	public double getTotalElapsedTime() {
		// The callable reports nanoseconds; scaling by 1e-9 gives seconds, so 2,500,000,000 ns is
		// returned as 2.5.
		double t = dvcc.getTotalElapsedNanoTime();
		t *= 1e-9;
		return t;
	}

}
