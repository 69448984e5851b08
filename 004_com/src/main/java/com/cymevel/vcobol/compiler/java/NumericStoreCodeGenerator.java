package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.Accuracy;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.SizeErrorCodeGenerator;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.math.BigInteger;

/**
 * Stores a numeric value into a numeric item: the value is rounded (ROUNDED) or cut to the
 * decimals of the item, its high-order digits are cut when the item truncates, and, when there is
 * an ON SIZE ERROR phrase, a value whose integer part does not fit records the size error instead
 * of being stored.
 */
public class NumericStoreCodeGenerator {

	/**
	 * Whether generateCodeStart left a size error test open.
	 */
	private boolean checkOpen;

	/**
	 * Start and end run back to back here, so no further code can go inside the size error test.
	 */
	public void generateCode(WHNumber value, WHNumberStorable target, boolean arithmeticOp, boolean rounded,
			SizeErrorCodeGenerator secg) {
		generateCodeStart(value, target, arithmeticOp, rounded, secg, null);
		generateCodeEnd(secg);
	}

	public void generateCode(WHNumber value, WHNumberStorable target, boolean arithmeticOp, boolean rounded,
			SizeErrorCodeGenerator secg, String prefix) {
		generateCodeStart(value, target, arithmeticOp, rounded, secg, prefix);
		generateCodeEnd(secg);
	}

	/**
	 * Emits the store; with a size error phrase the store stays inside an open test that
	 * {@link #generateCodeEnd(SizeErrorCodeGenerator)} closes, so further code can go in the same
	 * branch.
	 */
	public void generateCodeStart(WHNumber value, WHNumberStorable target, boolean arithmeticOp, boolean rounded,
			SizeErrorCodeGenerator secg) {
		generateCodeStart(value, target, arithmeticOp, rounded, secg, null);
	}

	private void generateCodeStart(WHNumber value, WHNumberStorable target, boolean arithmeticOp, boolean rounded,
			SizeErrorCodeGenerator secg, String prefix) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		Accuracy sa = target.getStoreAccuracy();
		// When either side is floating point, the size error test and the truncation are both
		// skipped.
		boolean isFloat = sa == Accuracy.FLOAT_BINARY_32 || sa == Accuracy.FLOAT_BINARY_64
				|| value.getAccuracy() == Accuracy.FLOAT_BINARY_32 || value.getAccuracy() == Accuracy.FLOAT_BINARY_64;
		WHNumber v = value.round(sa, rounded);
		// rounding up may carry into one more integer digit (999.96 gives 1000.0)
		int intDigits = v.getAccuracy().getIntDigits() + (rounded && v != value ? 1 : 0);
		// This is reset on every call, so generateCodeEnd after a store without a test emits
		// nothing.
		checkOpen = false;
		// The test is emitted only when the value may have more integer digits than the target; a
		// target with 3 integer digits gives limit 10^3, and the test is |v| < 1000.
		if (secg != null && !isFloat && intDigits > sa.getIntDigits()) {
			v = v.registerize();
			BigInteger limit = BigInteger.TEN.pow(sa.getIntDigits());
			// A bit length below 63 fits in a long: 10^18 has bit length 60, while 10^19 needs the
			// BigInteger constant.
			WHNumber lc = limit.bitLength() < 63 ? new WHNumberConstant(limit.longValue()) : new WHNumberConstant(limit);
			coder.println("if (" + v.abs().lessThan(lc).getAsString() + ") {");
			checkOpen = true;
		}
		// Truncation comes after the size test, so the test sees the value before its high-order
		// digits are cut.
		if (!isFloat && target.needsTruncation(arithmeticOp)) {
			v = v.truncate(sa);
		}
		// Float stores convert to the target's own accuracy; all others convert to the store
		// accuracy.
		v = v.convert(target.getArgumentType(), isFloat ? target.getAccuracy() : sa);
		if (prefix == null) {
			target.store(v);
		} else {
			target.store(v, prefix);
		}
	}

	/**
	 * The secg passed here is used only when a test is open, and it should be the one that was
	 * passed to start.
	 */
	public void generateCodeEnd(SizeErrorCodeGenerator secg) {
		if (checkOpen) {
			Coder coder = Lookup.getDefault().lookup(Coder.class);
			coder.println("} else {");
			secg.generateRecordSizeErrorCode();
			coder.println("}");
			// This is cleared so that a second call does not emit a second else branch.
			checkOpen = false;
		}
	}
}
