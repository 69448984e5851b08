/*
 * Abstract worker for the Swing client that only passes its wait flag to IsguiWorker.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.IsguiWorker;

/**
 * SwingWorker extends IsguiWorker.
 * 
 */
public abstract class SwingWorker extends IsguiWorker
{
	public static final String rcsid = "$Id: SwingWorker.java,v 1.2 2006/08/31 08:37:53 jdoe Exp $";
	
    public SwingWorker(boolean wait) 
    {
		super(wait);
    }
}
