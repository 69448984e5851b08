package com.cymevel.vcobol.jmx;

import java.util.List;

/**
 * MXBean for publishing run-unit statistics via JMX
 * 
 */
public interface RunUnitStatisticsMXBean {

	/**
	 * Obtain name of run-unit
	 * 
	 * @return name
	 */
	String getName();

	/**
	 * Obtain number of programs loaded by this run-unit
	 * 
	 * @return count of programs loaded
	 */
	int getLoadedProgramCount();

	/**
	 * Obtain the statistics so far for this run-unit
	 * 
	 * @return list of statistics for each program called
	 */
	List<ProgramStatistics> getProgramStatistics();

	/**
	 * Create a text file recording the call statistics for this run-unit
	 * 
	 * @return summary of operation
	 */
	String dump();

}
