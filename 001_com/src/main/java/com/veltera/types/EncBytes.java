/*
 * Gives named byte constants, each the result of CobolVar.getEncByte for one character. These are
 * interface fields but not compile-time constants, so each getEncByte call runs once, when the
 * interface is first initialised, and the values then stay fixed for the run. Classes that
 * implement or reference the interface read them as plain names.
 */
package com.veltera.types;

public interface EncBytes {
   	byte C_0          = CobolVar.getEncByte("0");
   	byte C_1          = CobolVar.getEncByte("1");
   	byte C_2          = CobolVar.getEncByte("2");
   	byte C_3          = CobolVar.getEncByte("3");
   	byte C_4          = CobolVar.getEncByte("4");
   	byte C_5          = CobolVar.getEncByte("5");
   	byte C_6          = CobolVar.getEncByte("6");
   	byte C_7          = CobolVar.getEncByte("7");
   	byte C_8          = CobolVar.getEncByte("8");
   	byte C_9          = CobolVar.getEncByte("9");
   	/**
   	 * Ten entries run in order here: the opening brace, then A through I.
   	 */
   	byte C_BO         = CobolVar.getEncByte("{");
   	byte C_A          = CobolVar.getEncByte("A");
   	byte C_B          = CobolVar.getEncByte("B");
   	byte C_C          = CobolVar.getEncByte("C");
   	byte C_D          = CobolVar.getEncByte("D");
   	byte C_E          = CobolVar.getEncByte("E");
   	byte C_F          = CobolVar.getEncByte("F");
   	byte C_G          = CobolVar.getEncByte("G");
   	byte C_H          = CobolVar.getEncByte("H");
   	byte C_I          = CobolVar.getEncByte("I");
   	/**
   	 * The closing brace begins the next run of ten, followed by J through R.
   	 */
   	byte C_BC         = CobolVar.getEncByte("}");
   	byte C_J          = CobolVar.getEncByte("J");
   	byte C_K          = CobolVar.getEncByte("K");
   	byte C_L          = CobolVar.getEncByte("L");
   	byte C_M          = CobolVar.getEncByte("M");
   	byte C_N          = CobolVar.getEncByte("N");
   	byte C_O          = CobolVar.getEncByte("O");
   	byte C_P          = CobolVar.getEncByte("P");
   	byte C_Q          = CobolVar.getEncByte("Q");
   	byte C_R          = CobolVar.getEncByte("R");
   	/**
   	 * The lower-case letters p through y form a third run of ten.
   	 */
   	byte C_p          = CobolVar.getEncByte("p");
   	byte C_q          = CobolVar.getEncByte("q");
   	byte C_r          = CobolVar.getEncByte("r");
   	byte C_s          = CobolVar.getEncByte("s");
   	byte C_t          = CobolVar.getEncByte("t");
   	byte C_u          = CobolVar.getEncByte("u");
   	byte C_v          = CobolVar.getEncByte("v");
   	byte C_w          = CobolVar.getEncByte("w");
   	byte C_x          = CobolVar.getEncByte("x");
   	byte C_y          = CobolVar.getEncByte("y");
   	/**
   	 * The sign, separator, space, slash and asterisk characters used in formatting.
   	 */
   	byte C_PLUS       = CobolVar.getEncByte("+");
   	byte C_MINUS      = CobolVar.getEncByte("-");
   	byte C_COMMA      = CobolVar.getEncByte(",");
   	byte C_POINT      = CobolVar.getEncByte(".");
   	byte C_SPACE      = CobolVar.getEncByte(" ");
   	byte C_SLASH      = CobolVar.getEncByte("/");
   	byte C_STAR       = CobolVar.getEncByte("*");
}
