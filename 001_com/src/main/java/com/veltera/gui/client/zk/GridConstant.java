/*
 * Integer codes shared by the grid classes: drag states, cell data types, protection levels and
 * editing states.
 */
package com.veltera.gui.client.zk;

public interface GridConstant {
		
	final String rcsid = "$Id: GridConstant.java,v 1.5 2008/06/16 13:33:11 devuser Exp $";
	
	int NO_CURRENT_DRAG = 0;

	int CURRENT_DRAG_HEAD_HORZ = 10; 
	int CURRENT_DRAG_HEAD_VERT = 20;
	int CURRENT_DRAG_TABLE = 30;

	int CURRENT_DRAG_COLUMN_RESIZED = 40;
	int CURRENT_DRAG_ROW_RESIZED = 50;

	int DATA_TYPE_X = 1;
	int DATA_TYPE_U = 2;
	int DATA_TYPE_L = 3;
	int DATA_TYPE_9 = 4;
	int DATA_TYPE_Z = 5;
	int DATA_TYPE_I = 6;
	int DATA_TYPE_P = 7;
	int DATA_TYPE_D = 8;
	int DATA_TYPE_E = 9;

	/**
	 * GridCell starts its protection at -1, which lies outside these codes.
	 */
	int PROT_NO = 0;
	int PROT_PROT = 1;
	int PROT_JUMP = 2;

	int EDT_NOT_EDITING = 0;
	int EDT_EDITING = 1;
	int EDT_PENDING_STOP = 2;

	
}
