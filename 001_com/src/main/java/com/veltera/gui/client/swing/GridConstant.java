/*
 * Integer codes shared by the grid classes, grouped by name prefix: drag kinds, data types,
 * protection levels and editing states; classes implementing the interface, such as
 * GridCellRenderer, use them unqualified.
 */
package com.veltera.gui.client.swing;

public interface GridConstant {
       public final String rcsid="$Id: GridConstant.java,v 1.5 2008/06/16 13:33:11 devuser Exp $";
        /**
         * Drag codes are spaced by 10, with 0 marking no drag.
         */
        final static int NO_CURRENT_DRAG = 0;
        final static int CURRENT_DRAG_HEAD_HORZ = 10;
        final static int CURRENT_DRAG_HEAD_VERT = 20;
        final static int CURRENT_DRAG_TABLE = 30;
        final static int CURRENT_DRAG_COLUMN_RESIZED = 40;
        final static int CURRENT_DRAG_ROW_RESIZED = 50;

        /**
         * Data type codes run from 1 to 9.
         */
        final static int DATA_TYPE_X = 1;
        final static int DATA_TYPE_U = 2;
        final static int DATA_TYPE_L = 3;
        final static int DATA_TYPE_9 = 4;
        final static int DATA_TYPE_Z = 5;
        final static int DATA_TYPE_I = 6;
        final static int DATA_TYPE_P = 7;
        final static int DATA_TYPE_D = 8;
        final static int DATA_TYPE_E = 9;

	final static int PROT_NO     = 0;
	final static int PROT_PROT   = 1;
	final static int PROT_JUMP   = 2;

	/**
	 * Editing state codes run from 0 to 2.
	 */
	final static int EDT_NOT_EDITING = 0; 
	final static int EDT_EDITING = 1; 
	final static int EDT_PENDING_STOP = 2; 
}
