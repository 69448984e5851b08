package com.cymevel.vcobol.jmx;

import com.cymevel.vcobol.DelegatingVCobolCallable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Run-unit statistics
 * 
 */
public class RunUnitStatistics implements RunUnitStatisticsMXBean {

	//
	// Constants
	//

	/**
	 * Name of the run-unit
	 */
	private final String name;

	//
	// Members
	//

	private int loadedProgramCount = 0;

	/**
	 * Guarded by this object's lock; readers get a copy through getProgramStatistics.
	 */
	private final List<ProgramStatistics> psl = new ArrayList<ProgramStatistics>();

	//
	// Constructor
	//

	/**
	 * Constructor
	 * 
	 * @param name
	 *            of the run-unit
	 */
	public RunUnitStatistics(String name) {
		this.name = name;
	}

	//
	// Data accessors
	//

	/**
	 * Obtain name of run-unit
	 * 
	 * @return name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Internal method to add a new DelegatingVCobolCallable to the list of
	 * statistics tracked (when program is loaded)
	 * 
	 * @param dvcc
	 *            callable to be tracked
	 */
	synchronized public void addDelegatingVCobolCallable(DelegatingVCobolCallable dvcc) {
		ProgramStatistics ps = new ProgramStatistics(dvcc);
		psl.add(ps);
		// Counts loads, so a callable added twice is counted and listed twice.
		++loadedProgramCount;
	}

	/**
	 * Obtain number of programs loaded by this run-unit
	 * 
	 * @return count of programs loaded
	 */
	@Override
	public int getLoadedProgramCount() {
		return loadedProgramCount;
	}

	/**
	 * Obtain the statistics so far for this run-unit
	 * 
	 * @return list of statistics for each program called
	 */
	@Override
	synchronized public List<ProgramStatistics> getProgramStatistics() {
		// Returns a copy so callers, including dump, can iterate while new programs are added.
		return new ArrayList<>(psl);
	}

	/**
	 * Create a text file recording the call statistics for this run-unit
	 * 
	 * @return summary of operation
	 */
	@Override
	public String dump() {
		// The dump file goes into the current working directory with a unique generated name.
		File f = new File(".");
		String ret;
		try {
			f = File.createTempFile("vcobol.programstatistics.", ".txt", f);
			ret = "Created dump file " + f.getAbsolutePath();
		} catch (IOException ioe) {
			// The writer below still opens f, which is then the working directory itself, so the
			// write fails and that message replaces this one.
			ret = "Could not create dump file";
		}
		PrintWriter pw = null;
		try {
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			pw = new PrintWriter(bw);
			pw.println("vCOBOL Program Statistics");
			pw.println();
			Date now = new Date();
			pw.println("Generated: " + DateFormat.getDateInstance().format(now) + " "
					+ DateFormat.getTimeInstance().format(now));
			pw.println();
			pw.println("Program Name, Call Count, Total Elapsed Time");
			pw.println();
			// One comma-separated line per program, with elapsed time in seconds.
			for (ProgramStatistics ps : getProgramStatistics()) {
				pw.println(ps.getName() + ", " + ps.getCallCount() + ", " + ps.getTotalElapsedTime());
			}
			pw.close();
		} catch (IOException ioe) {
			ret = "Error writing to dump file " + f.getAbsolutePath();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
		return ret;
	}

	/**
	 * Internal method to perform any cleanup required
	 */
	public void tidy() {
		// Cleanup writes a final statistics file.
		dump();
	}

}
