/*
 * Holds a column's size as one width and height pair. Every size setter, whatever its name,
 * overwrites that same pair, and getWidth and getPreferredWidth return the same width.
 */
package com.veltera.gui.client.awt;

import java.awt.Dimension;

public class TableColumn {

public final String rcsid = "$Id: TableColumn.java,v 1.1 2006/03/27 13:21:56 devuser2 Exp $";
	
	private int width;
	
	private int minWidth;
	
	private int maxWidth;
	
	private int height;
	
	public void setSize(Dimension d) {
		width=d.width;
		height	=d.height;
	}
	
	public void setPreferredSize(Dimension d) {
		setSize(d);
	}
	
	public void setMinimumSize(Dimension d) {
		setSize(d);
	}
	
	public void setMaximumSize(Dimension d) {
		setSize(d);
	}
	
	/**
	 * Returns a new Dimension on each call, so a caller that changes it leaves the column
	 * unchanged.
	 */
	public Dimension getSize() {
		return new Dimension(width, height);
	}
	
	public Dimension getPreferredSize() {
		return getSize();
	}
	public void setPreferredWidth(int f) {
		this.width=f;
	}
	public void setMinWidth(int f) {
		this.minWidth=f;
	}
	public void setMaxWidth(int f) {
		this.maxWidth=f;
	}
	public int getPreferredWidth() {
		return this.width;
	}
	public int getWidth() {
		return this.width;
	}
}
