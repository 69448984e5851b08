package com.veltera.rts;

/**
 * A callable program exposing several entry points, addressed by their position in the
 * getEntryPoints list.
 */
public interface WithEntryPoints extends VelteraCall{
	String rcsid = "$Id: WithEntryPoints.java,v 1.1 2005/09/26 12:04:00 devgroup Exp $";
	/**
	 * Get entry point names list
	 * 
	 * @return the entrypoints list
	 */
	public String[] getEntryPoints();

	/**
	 * Call entry point #n with arguments
	 * 
	 * @param nEntry entry point number
	 * @param args call arguments
	 * @return the call result
	 */
	public Object call(int nEntry, Object[] args);
}
