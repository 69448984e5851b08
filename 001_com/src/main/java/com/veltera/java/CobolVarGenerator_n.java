/*
 * Does the same walk as CobolVarGenerator, but builds com.veltera.types_n variables over a Memory
 * object obtained from the com.veltera.rts_n Factory instead of a byte array. The root is wrapped
 * as a PicX over that Memory, and each descendant is built by the private overload on the CobolVar
 * its parent already holds, fetched with parent.get(). That is why a helper's variable must be set
 * before its children are processed. Unsupported or unknown type codes end the walk by throwing a
 * RuntimeException.
 */
package com.veltera.java;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.Pic9Comp_1;
import com.veltera.types_n.Pic9Comp_2;
import com.veltera.types_n.Pic9Comp_3;
import com.veltera.types_n.Pic9Comp_4;
import com.veltera.types_n.Pic9Comp_5;
import com.veltera.types_n.Pic9Comp_6;
import com.veltera.types_n.Pic9Comp_9;
import com.veltera.types_n.Pic9Comp_N;
import com.veltera.types_n.Pic9Comp_X;
import com.veltera.types_n.PicDisplay;
import com.veltera.types_n.PicN;
import com.veltera.types_n.PicNAnyLength;
import com.veltera.types_n.PicNativeDouble;
import com.veltera.types_n.PicNativeFloat;
import com.veltera.types_n.PicX;
import com.veltera.types_n.PicXAnyLength;

import java.util.Enumeration;

/**
 * The T_ constants used as case labels come from implementing CobolVarHelperConst.
 */
class CobolVarGenerator_n implements CobolVarHelperConst {

	/**
	 * Handles one descendant helper. Its parent must already hold a variable, since each branch
	 * casts parent.get() to CobolVar and builds on it.
	 */
	private static void generateVars(final CobolVarHelper parent,
			final CobolVarHelper varHelper) {
		final int offs = varHelper.getOffset();
		final int size = varHelper.getSizeInBytes();
		// Only the numeric branches use decs, subtracting it from getLength() to get the integer
		// digit count.
		final int decs = varHelper.getDecimals();
		switch (varHelper.type) {
		// The group's PicX is set first, then its children are visited, so their parent.get()
		// calls find it.
		case T_GROUP:
			varHelper.setVariable(new PicX((CobolVar)parent.get(), offs, size, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma, varHelper.isJustified()));
			for (Enumeration e = varHelper.childrenElements(); e.hasMoreElements();){
				generateVars(varHelper, (CobolVarHelper)e.nextElement());
			}
			break;
		case T_PICX:
			varHelper.setVariable(new PicX((CobolVar)parent.get(), offs, size, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma, varHelper.isJustified()));
			break;
		case T_PICN:
			varHelper.setVariable(new PicN((CobolVar)parent.get(), offs, size, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma, varHelper.isJustified()));
			break;
		case T_PIC9DISPLAY: {
			int dcOpt = 0;
			// dcOpt depends only on the low nibble of opts: values 1 and 4 map to 1, values 2 and
			// 3 map to 2, and the rest keep 0. For example, opts 0x21 has nibble 1, giving 1.
			switch (varHelper.opts & 0xf) {
			case 1:
			case 4:
				dcOpt = 1;
				break;
			case 2:
			case 3:
				dcOpt = 2;
				break;
			}
			// Gets digits and decimals, not a byte count. For example, getLength() 9 with decs 3
			// gives 6 integer digits and 3 decimals.
			varHelper.setVariable(new PicDisplay((CobolVar)parent.get(), offs,
					varHelper.getLength() - decs, decs, varHelper.isSigned(),
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, dcOpt, varHelper.isSignSeparate(),
					varHelper.isSignLeading(), 
					varHelper.decimalPointIsComma));
			break;
		}
		case T_PIC9COMP1: {
			varHelper.setVariable(new Pic9Comp_1((CobolVar)parent.get(), offs,
					size, varHelper.getLength() - decs, decs, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.isSigned(), varHelper.name, 
					varHelper.decimalPointIsComma));
			break;
		}
		case T_PIC9COMP2: {
			int dcOpt = 0;
			// Here nibbles 1 through 4 all yield 1, which differs from the display mapping. Other
			// values leave 0.
			switch (varHelper.opts & 0xf) {
			case 1:
			case 2:
			case 3:
			case 4:
				dcOpt = 1;
				break;
			}
			varHelper.setVariable(new Pic9Comp_2((CobolVar)parent.get(), offs,
					varHelper.getLength() - decs, decs, varHelper.isSigned(),
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, dcOpt, 
					varHelper.decimalPointIsComma));
			break;
		}
		case T_PIC9COMP3: {
			int dcOpt = 0;
			switch (varHelper.opts & 0xf) {
			case 1:
			case 2:
			case 3:
			case 4:
				dcOpt = 1;
				break;
			}
			varHelper.setVariable(new Pic9Comp_3((CobolVar)parent.get(), offs,
					varHelper.getLength() - decs, decs, varHelper.isSigned(),
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, dcOpt, 
					varHelper.decimalPointIsComma));
			break;
		}
		case T_PIC9COMP4: {
			// The last boolean comes from bit 0x40 of opts, separate from the low nibble.
			// Signedness sits right after size, whereas Pic9Comp_1 takes it after the dimensions.
			varHelper.setVariable(new Pic9Comp_4((CobolVar)parent.get(), offs, 
					size, varHelper.isSigned(), varHelper.getLength() - decs, decs,
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma,
					(varHelper.opts & 0x40) != 0));
			break;
		}
		case T_PIC9COMP5: {
			varHelper.setVariable(new Pic9Comp_5((CobolVar)parent.get(), offs, 
					size, varHelper.isSigned(), varHelper.getLength() - decs, decs,
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma,
					(varHelper.opts & 0x40) != 0));
			break;
		}
		case T_PIC9COMP6: {
			// No signedness is passed to this type.
			varHelper.setVariable(new Pic9Comp_6((CobolVar)parent.get(), offs,
					varHelper.getLength() - decs, decs, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma));
			break;
		}
		case T_PIC9COMP9: {
			varHelper.setVariable(new Pic9Comp_9((CobolVar)parent.get(), offs,
					varHelper.getLength() - decs, decs, varHelper.isSigned(),
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, 
					varHelper.decimalPointIsComma));
			break;
		}
		case T_PIC9COMPN:
			// Gets only the byte size, plus zero digits, zero decimals and false for signed.
			varHelper.setVariable(new Pic9Comp_N((CobolVar)parent.get(), offs, size, 0, 0,
					varHelper.getSizeDimension(), varHelper.getNumDimension(), false,
					varHelper.name, varHelper.decimalPointIsComma));
			break;
		case T_PIC9COMPX:
			varHelper.setVariable(new Pic9Comp_X((CobolVar)parent.get(), offs, size, 0, 0,
					varHelper.getSizeDimension(), varHelper.getNumDimension(), false,
					varHelper.name, varHelper.decimalPointIsComma));
			break;
		case T_PICXANYLEN:
			// A length of 0 is passed whatever size the helper reports.
			varHelper.setVariable(new PicXAnyLength((CobolVar)parent.get(), offs, 0, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma, varHelper.isJustified()));
			break;
		case T_PICNANYLEN:
			varHelper.setVariable(new PicNAnyLength((CobolVar)parent.get(), offs, 0, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma, varHelper.isJustified()));
			break;
		case T_FLOAT:
			// The byte width is the constant 4 here and 8 for double, not getSizeInBytes.
			varHelper.setVariable(new PicNativeFloat((CobolVar)parent.get(), offs, 4, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma));
			break;
		case T_DOUBLE:
			varHelper.setVariable(new PicNativeDouble((CobolVar)parent.get(), offs, 8, 
					varHelper.getSizeDimension(), varHelper.getNumDimension(),
					varHelper.name, varHelper.decimalPointIsComma));
			break;
		// The codes listed here fail with "To be implemented", and any other code fails with
		// "Internal error". Siblings handled before the throw keep their variables.
		case T_PICALPEDIT:
		case T_PICNUMEDIT:
		case T_SHORT:
		case T_INT:
		case T_LONG:
		case T_NATIVESHORT:
		case T_NATIVEINT:
		case T_NATIVELONG:
			throw new RuntimeException("To be implemented:generateVars(" + varHelper.type  + ")");
			default:
			throw new RuntimeException("Internal error: generateVars(" + varHelper.type  + ")");
		}
	}

	/**
	 * Root entry. The root is always a PicX over the Memory from Factory.getMem(size), regardless
	 * of its type code. Only its children pass through the switch in the private overload.
	 */
	static void generateVars(final CobolVarHelper varHelper) {
		final int offs = varHelper.getOffset();
		final int size = varHelper.getSizeInBytes();
		final Memory mem = Factory.getMem(size);
		varHelper.setVariable(new PicX(mem, offs, size, varHelper.getSizeDimension(), 
				varHelper.getNumDimension(), varHelper.name,
				varHelper.decimalPointIsComma, varHelper.isJustified()));
		for (Enumeration e = varHelper.childrenElements(); e.hasMoreElements();){
			generateVars(varHelper, (CobolVarHelper)e.nextElement());
		}
	}

}
