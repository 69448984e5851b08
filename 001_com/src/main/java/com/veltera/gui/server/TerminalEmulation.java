package com.veltera.gui.server;

import com.veltera.gui.ParamVector;

public interface TerminalEmulation {
    public final String  rcsid="$Id: TerminalEmulation.java,v 1.6 2007/07/31 15:27:02 devuser Exp $";
    int getLenInChar();
	
	/**
	 * Methods used during component cloning for terminal emulator
	 * @param bgcOrig
	 */
	public void setBgcOrig(TerminalEmulation bgcOrig);
	/**
	 * Returns the component this one was cloned from, or whatever was set with setBgcOrig.
	 */
	public TerminalEmulation getBgcOrig();

	public Object clone(DisplayWindow parentWnd);
	/**
	 * Refreshes an existing clone for the given window, queuing its changes into paramCS.
	 */
	public void reclone(DisplayWindow parentWnd, ParamVector paramCS);
}
