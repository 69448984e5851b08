/*
 * Generates code for a SUBTRACT statement in one of three shapes chosen by generateCode:
 * CORRESPONDING, without GIVING, or with GIVING. Both list forms first fold every literal, then
 * every subtracted variable, into one sum. They then hand each receiver to
 * SubtractionCodeGenerator, bracketed by the size-error generator's start and end code when
 * handler blocks exist. The CORRESPONDING form lets the Corresponding base class pair matching
 * fields and performs one subtraction per accepted pair.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.OnSizeError;
import com.veltera.compiler.SubscriptList;
import com.veltera.compiler.Subtract;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenList;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

public class SubtractCodeGenerator implements CodeGenerator<Subtract> {

	// ---------------------------------------------------------------------
	//     GENERATE
	// ---------------------------------------------------------------------

	public final void generateCode(Subtract subtract) {
		// Example: SUBTRACT A FROM B GIVING C has one GIVING item and goes to format 2; without
		// GIVING the count is 0 and each FROM item receives the result itself.
		int givingListSize = subtract.getVarGiving().getItemNum();
		if (subtract.isCorresponding()) {
			generateCodeCorresponding(subtract);
		} else {
			if (givingListSize == 0) {
				generateCodeFormat1(subtract);
			} else {
				generateCodeFormat2(subtract);
			}
		}
	}

	private void generateCodeFormat1(Subtract subtract) {
		TokenList tokList = subtract.getNumList();
		VariableNameList varList = subtract.getVarList();
		VariableNameList fromList = subtract.getVarFromList();

		// Each addition uses the accuracy of the operand just added, so the running sum takes on
		// the accuracy of the last literal or variable folded in.
		WHNumber fn = null; // Numbers to subtract

		// First, sum the constants to subtract.
		for (Token t = tokList.getFirst(); t != null; t = tokList.getNext()) {
			WHNumber tmp = new WHNumberConstant(t);
			if (fn == null) {
				fn = tmp;
			} else {
				fn = fn.add(tmp, tmp.getAccuracy());
			}
		}

		// Then, sum the variables to subtract.
		for (VariableName vn = varList.getFirst(); vn != null; vn = varList.getNext()) {
			WHNumber tmp = new WHOperand(vn).getAsWHNumber();
			if (fn == null) {
				fn = tmp;
			} else {
				fn = fn.add(tmp, tmp.getAccuracy());
			}
		}

		OnSizeError ose = subtract.getOnSizeError();
		// getOnSizeError is dereferenced without a check, so it must be non-null here; a null
		// blocks array makes secg null and all size-error code is skipped.
		SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());

		if (secg != null) {
			secg.generateStartCode();
		}

		// Each FROM item is both minuend and receiver and takes its own ROUNDED flag; the same sum
		// fn is subtracted from every one.
		for (VariableName vn = fromList.getFirst(); vn != null; vn = fromList.getNext()) {

			WHOperand op = new WHOperand(vn);
			WHNumberStorable whnv = op.getAsWHNumberStorable();

			SubtractionCodeGenerator scg = new SubtractionCodeGenerator();
			boolean rounded = vn.isRounded();
			scg.generateCodeFormat1(fn, whnv, rounded, secg);
		}

		if (secg != null) {
			secg.generateEndCode();
		}
	}

	private void generateCodeFormat2(Subtract subtract) {
		int givingListSize = subtract.getVarGiving().getItemNum();

		VariableNameList varList = subtract.getVarList();
		VariableNameList fromVarList = subtract.getVarFromList();
		TokenList tokList = subtract.getNumList();
		VariableNameList givingList = subtract.getVarGiving();

		WHNumber fn = null; // Numbers to subtract
		WHNumber tn = null; // FROM number

		// Only the first FROM item serves as the minuend, and tokenFrom is passed with it to build
		// the operand.
		VariableName fromName = fromVarList.getFirst();
		Token tokenFrom = subtract.getTokenFrom();

		// First, sum the constants to subtract.
		for (Token t = tokList.getFirst(); t != null; t = tokList.getNext()) {
			WHNumber tmp = new WHNumberConstant(t);
			if (fn == null) {
				fn = tmp;
			} else {
				fn = fn.add(tmp, tmp.getAccuracy());
			}
		}

		// Then, sum the variables to subtract.
		for (VariableName vn = varList.getFirst(); vn != null; vn = varList.getNext()) {
			WHNumber tmp = new WHOperand(vn).getAsWHNumber();
			if (fn == null) {
				fn = tmp;
			} else {
				fn = fn.add(tmp, tmp.getAccuracy());
			}
		}

		// Then, evaluate the FROM operand.
		WHOperand fop = new WHOperand(fromName, tokenFrom);
		tn = fop.getAsWHNumber();

		// With several GIVING receivers the minuend goes through registerize before the loop and
		// again before each receiver; with one receiver it is used as built.
		if (givingListSize > 1) {
			tn = tn.registerize();
		}

		OnSizeError ose = subtract.getOnSizeError();
		SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());
		if (secg != null) {
			secg.generateStartCode();
		}

		for (VariableName vn = givingList.getFirst(); vn != null; vn = givingList.getNext()) {

			WHOperand op = new WHOperand(vn);
			WHNumberStorable whnv = op.getAsWHNumberStorable();

			SubtractionCodeGenerator scg = new SubtractionCodeGenerator();
			boolean rounded = vn.isRounded();

			if (givingListSize > 1) {
				tn = tn.registerize();
			}

			// Each receiver gets tn minus fn, stored with that receiver's own ROUNDED flag.
			scg.generateCodeFormat2(fn, tn, whnv, rounded, secg);
		}

		if (secg != null) {
			secg.generateEndCode();
		}
	}

	private void generateCodeCorresponding(Subtract subtract) {
		OnSizeError ose = subtract.getOnSizeError();
		SizeErrorCodeGenerator secg = SizeErrorCodeGenerator.get(ose.getBlocks());

		if (secg != null) {
			secg.generateStartCode();
		}

		VariableName leftName = subtract.getVarList().getFirst();
		VariableName rightName = subtract.getVarFromList().getFirst();

		// The ROUNDED flag is taken from the FROM group and applies to every field pair.
		SubtractCorresponding sc = new SubtractCorresponding(leftName, rightName, secg, rightName.isRounded());

		sc.process();

		if (secg != null) {
			secg.generateEndCode();
		}
	}

// ---------------------------------------------------------------------
//     CLASS
//     subtract corresponding
// ---------------------------------------------------------------------

	private static class SubtractCorresponding extends Corresponding {

		private final SizeErrorCodeGenerator secg;
		private final boolean rounded;

		public SubtractCorresponding(VariableName leftName, VariableName rightName, SizeErrorCodeGenerator secg, boolean rounded) {
			super(leftName, rightName);
			this.secg = secg;
			this.rounded = rounded;
		}

		/**
		 * Returns false for any pair where either side is not numeric or is edited.
		 */
		@Override
		protected boolean canBeOperatedOn(VariableDeclaration vdLeft, VariableDeclaration vdRight,
			SubscriptList leftIndices, SubscriptList rightIndices) {
			//numeric type
			return vdLeft.isNumeric() && vdRight.isNumeric()
				&& !vdLeft.isEdited() && !vdRight.isEdited();
		}

		/**
		 * The field from the first group is subtracted from its counterpart in the FROM group,
		 * which receives the result, as in format 1.
		 */
		@Override
		protected void performOperation(WHOperand leftOp, WHOperand rightOp) {
			SubtractionCodeGenerator scg = new SubtractionCodeGenerator();
			scg.generateCodeFormat1(leftOp.getAsWHNumber(), rightOp.getAsWHNumberStorable(), rounded, secg);
		}

		/**
		 * Emits nothing; the closing size-error code is produced by generateCodeCorresponding
		 * after process returns.
		 */
		@Override
		protected void done() {
		}

	}

}
