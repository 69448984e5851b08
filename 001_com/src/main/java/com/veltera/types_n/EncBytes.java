/*
 * Byte constants for single characters, each taken once at class load from CobolVar.getEncByte for
 * that one-character string. Code can then test or write digits, letters, signs and punctuation as
 * bytes without converting them at each use.
 */
package com.veltera.types_n;

public abstract interface EncBytes
{
	/**
	 * Digits 0 to 9, then "{" followed by A to I, "}" followed by J to R, and lowercase p to y;
	 * the names C_BO and C_BC stand for those two braces.
	 */
	public static final byte
		C_0 = CobolVar.getEncByte("0"),
		C_1 = CobolVar.getEncByte("1"),
		C_2 = CobolVar.getEncByte("2"),
		C_3 = CobolVar.getEncByte("3"),
		C_4 = CobolVar.getEncByte("4"),
		C_5 = CobolVar.getEncByte("5"),
		C_6 = CobolVar.getEncByte("6"),
		C_7 = CobolVar.getEncByte("7"),
		C_8 = CobolVar.getEncByte("8"),
		C_9 = CobolVar.getEncByte("9"),
		C_BO = CobolVar.getEncByte("{"),
		C_A = CobolVar.getEncByte("A"),
		C_B = CobolVar.getEncByte("B"),
		C_C = CobolVar.getEncByte("C"),
		C_D = CobolVar.getEncByte("D"),
		C_E = CobolVar.getEncByte("E"),
		C_F = CobolVar.getEncByte("F"),
		C_G = CobolVar.getEncByte("G"),
		C_H = CobolVar.getEncByte("H"),
		C_I = CobolVar.getEncByte("I"),
		C_BC = CobolVar.getEncByte("}"),
		C_J = CobolVar.getEncByte("J"),
		C_K = CobolVar.getEncByte("K"),
		C_L = CobolVar.getEncByte("L"),
		C_M = CobolVar.getEncByte("M"),
		C_N = CobolVar.getEncByte("N"),
		C_O = CobolVar.getEncByte("O"),
		C_P = CobolVar.getEncByte("P"),
		C_Q = CobolVar.getEncByte("Q"),
		C_R = CobolVar.getEncByte("R"),
		C_p = CobolVar.getEncByte("p"),
		C_q = CobolVar.getEncByte("q"),
		C_r = CobolVar.getEncByte("r"),
		C_s = CobolVar.getEncByte("s"),
		C_t = CobolVar.getEncByte("t"),
		C_u = CobolVar.getEncByte("u"),
		C_v = CobolVar.getEncByte("v"),
		C_w = CobolVar.getEncByte("w"),
		C_x = CobolVar.getEncByte("x"),
		C_y = CobolVar.getEncByte("y");
	/**
	 * Plus, minus, comma, point, space, slash and star, kept as a separate group from the digit
	 * and letter set.
	 */
	public static final byte
	    C_PLUS = CobolVar.getEncByte("+"),
	    C_MINUS = CobolVar.getEncByte("-"),
	    C_COMMA = CobolVar.getEncByte(","),
	    C_POINT = CobolVar.getEncByte("."),
	    C_SPACE = CobolVar.getEncByte(" "),
	    C_SLASH = CobolVar.getEncByte("/"),
	    C_STAR = CobolVar.getEncByte("*");
}
