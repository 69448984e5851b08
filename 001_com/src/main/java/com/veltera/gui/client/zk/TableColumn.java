/*
 * Holds the width, height and model index of one grid column. All three size setters store the
 * same dimension into width and height, and getPreferredSize returns the same pair as getSize. The
 * preferred and plain width share one field.
 */
package com.veltera.gui.client.zk;

import java.awt.Dimension;

public class TableColumn {
	public final String rcsid = "$Id: TableColumn.java,v 1.1 2006/03/27 13:21:56 devtwo Exp $";

	private int width, minWidth, maxWidth, height;
	private int modelindex;


	public TableColumn() {
		
	}
	
	/**
	 * The no-argument constructor leaves the model index at 0.
	 */
	public TableColumn(int idx) {
		modelindex = idx;
	}
	
	public void setSize(Dimension size) {
		width = size.width;
		height = size.height;
	}
	
	public void setPreferredSize(Dimension size) {
		setSize(size);
	}
	
	public void setMinimumSize(Dimension size) {
		setSize(size);
	}
	
	public void setMaximumSize(Dimension size) {
		setSize(size);
	}
	
	public Dimension getSize() {
		return new Dimension(width, height);
	}
	
	public Dimension getPreferredSize() {
		return getSize();
	}
	
	public void setPreferredWidth(int newWidth) {
		width = newWidth;
	}
	
	/**
	 * Only stored; no getter for minWidth or maxWidth exists here.
	 */
	public void setMinWidth(int newWidth) {
		minWidth = newWidth;
	}
	
	public void setMaxWidth(int newWidth) {
		maxWidth = newWidth;
	}
	
	public int getPreferredWidth() {
		return width;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getModelIndex() {
		return modelindex;
	}
}
