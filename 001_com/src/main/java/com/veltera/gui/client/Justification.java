/*
 * Three shared instances pad text to a width. Right left-pads trimmed text with spaces, Center
 * left-pads it by half the width minus half its length, and Left returns the input untouched.
 */
package com.veltera.gui.client;

/**
 * Text justification modes: left, right and centered.
 */
public class Justification {
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int CENTER = 2;

	public static final Justification Left = new Justification(LEFT);
	public static final Justification Right = new Justification(RIGHT);
	public static final Justification Center = new Justification(CENTER);

	private final int mode;

	private Justification(int mode){
		this.mode = mode;
	}

	public char[] get(char[] value) {
		switch(mode){
		case RIGHT:
			return justRight(new String(value), value.length).toCharArray();
		case CENTER:
			return justCentered(new String(value), value.length).toCharArray();
		}
		return value;
	}

	public String get(String value, int len) {
		switch(mode){
		case RIGHT:
			return justRight(value, len);
		case CENTER:
			return justCentered(value, len);
		}
		return value;
	}

	/**
	 * Strips surrounding blanks, then pads to mlen; text longer than mlen is kept whole, e.g. "ab"
	 * with 5 gives "   ab".
	 */
	private static String justRight(String v,int mlen) {
		StringBuffer Return = new StringBuffer();
		if (v != null) v = v.trim();
		else v = "";
		for (int vlen = v.length(); vlen < mlen; vlen++) {
			Return.append(' ');
		}
		Return.append(v);
		return Return.toString();
	}
	/**
	 * Pads only on the left with mlen/2 - len/2 spaces, e.g. "ab" in 6 gives 3-1=2 spaces, "  ab",
	 * so the result can be shorter than mlen.
	 */
	private static String justCentered(String v,int mlen) {
		StringBuffer Return = new StringBuffer();
		if (v != null) v = v.trim();
		else v = "";
		mlen = mlen / 2;
		for (int vlen = v.length() / 2; vlen < mlen; vlen++) {
			Return.append(' ');
		}
		Return.append(v);
		return Return.toString();
	}

	public String toString(){
		switch(mode){
		case LEFT:
			return "left";
		case RIGHT:
			return "right";
		case CENTER:
			return "center";
		}
		return "default";
	}

}
