/*
 * Carries a mouse position and the pressed state of three buttons as one serializable value. Row
 * and column are kept in hundredths of a character cell, plus raw pixel coordinates.
 * Externalizable writes and reads the fields in one fixed order: row hundredths, column
 * hundredths, column pixels, row pixels, then the left, middle and right buttons.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Mouse position and button state.
 */
public class MouseInfo implements Externalizable {
	private int mouseRowHdths; // line in hdths
	
	private int mouseColHdths; // column in hdths
	
	private boolean leftDown, middleDown, rightDown;
	
	private int mouseColPx, mouseRowPx;

	public static final String rcsid = "$Id: MouseInfo.java,v 1.1 2008/03/28 16:50:23 user3 Exp $";

	private static final long serialVersionUID = 46376471L;
	
	public MouseInfo() {
	}

	/**
	 * Pixel arguments come row first (rPx, cPx), unlike their order in the stream; callers must
	 * keep this parameter order.
	 */
	public MouseInfo(int rowHdths, int colHdths, int rPx, int cPx, boolean lD,
			boolean mD, boolean rD) {
		mouseRowHdths = rowHdths;
		mouseColHdths = colHdths;
		mouseColPx = cPx;
		mouseRowPx = rPx;
		leftDown = lD;
		middleDown = mD;
		rightDown = rD;
	}

	public int getRowHundredths() {
		return mouseRowHdths;
	}

	public int getColHundredths() {
		return mouseColHdths;
	}

	/*
	 * Returns row in chars
	 */
	public int getRow() {
		// Integer division truncates, so 1250 hundredths gives row 12, and negative values round
		// toward zero.
		return mouseRowHdths / 100;
	}

	public int getCol() {
		return mouseColHdths / 100;
	}

	public int getRowPx() {
		return mouseRowPx;
	}

	public int getColPx() {
		return mouseColPx;
	}

	public boolean isLeftDown() {
		return leftDown;
	}

	public boolean isMiddleDown() {
		return middleDown;
	}

	public boolean isRightDown() {
		return rightDown;
	}
	
	public void readExternal(ObjectInput in) throws IOException, 
	ClassNotFoundException {
		// Must mirror writeExternal field for field. Swapping any two reads would silently
		// exchange values, because all four ints share one type.
		mouseRowHdths = in.readInt();
		mouseColHdths = in.readInt();
		mouseColPx = in.readInt();
		mouseRowPx = in.readInt();
		leftDown = in.readBoolean();
		middleDown = in.readBoolean();
		rightDown = in.readBoolean();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(mouseRowHdths);
		out.writeInt(mouseColHdths);
		out.writeInt(mouseColPx);
		out.writeInt(mouseRowPx);
		out.writeBoolean(leftDown);
		out.writeBoolean(middleDown);
		out.writeBoolean(rightDown);
	}
}
