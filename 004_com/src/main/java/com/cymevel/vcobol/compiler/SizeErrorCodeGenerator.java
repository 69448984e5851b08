/*
 * Emits the Java source that records an arithmetic size error and reacts to it. A statement
 * generator gets an instance from get and calls generateStartCode to create the flag register. It
 * wraps its arithmetic with generateStartEvaluateCode and generateEndEvaluateCode, and finishes
 * with generateEndCode, which branches on the flag. The br flag is shared by all of these and is
 * created only in generateStartCode, so that call must come first.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Block;
import com.cymevel.vcobol.compiler.lookup.Lookup;

// ---------------------------------------------------------------------
//     CLASS
// ---------------------------------------------------------------------

public class SizeErrorCodeGenerator {

	// ---------------------------------------------------------------------
	//     FIELDS
	// ---------------------------------------------------------------------

	private Block[] blocks;
	private WHBooleanRegister br;

	// ---------------------------------------------------------------------
	//     GET
	// ---------------------------------------------------------------------

	public static SizeErrorCodeGenerator get(Block[] blocks) {
		// A null blocks array yields no generator, and callers take a null result to mean no
		// size-error handling.
		SizeErrorCodeGenerator ret;
		if (blocks == null) {
			ret = null;
		} else {
			ret = new SizeErrorCodeGenerator(blocks);
		}
		return ret;
	}

	// ---------------------------------------------------------------------
	//     CONSTRUCTOR
	// ---------------------------------------------------------------------

	private SizeErrorCodeGenerator(Block[] blocks) {
		this.blocks = blocks;
	}

	// ---------------------------------------------------------------------
	//     CONTROL FLOW
	// ---------------------------------------------------------------------

	public void generateStartCode() {
		if (blocks != null) {
			// The flag starts false and only generateRecordSizeErrorCode emits code setting it to
			// true.
			br = WHBooleanConst.FALSE.registerize();
		}
	}

	public void generateEndCode() {
		if (blocks != null) {
			Coder coder = Lookup.getDefault().lookup(Coder.class);
			// blocks[0] runs when the flag is true and blocks[1] when it is false; with only
			// blocks[1] present the flag is negated so no empty then-branch is emitted. Each block
			// is optimized before its code is generated, and both slots are read, so the array
			// needs at least two elements.
			if (blocks[0] != null) {
				coder.println("if (" + br.getAsString() + ") {");
				Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(blocks[0]);
				Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(blocks[0]);
				if (blocks[1] != null) {
					coder.println("} else {");
					Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(blocks[1]);
					Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(blocks[1]);
				}
				coder.println("}");
			} else if (blocks[1] != null) {
				coder.println("if (" + br.not().getAsString() + ") {");
				Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(blocks[1]);
				Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(blocks[1]);
				coder.println("}");
			}
		}
	}

	public void generateStartEvaluateCode() {
		if (blocks != null) {
			Coder coder = Lookup.getDefault().lookup(Coder.class);
			// The try is opened only when a handler will read the flag: blocks[0] exists, or the
			// setting makes blocks[1] imply it. generateEndEvaluateCode repeats this test so the
			// try and catch stay paired.
			if (blocks[0] != null
				|| (Lookup.getDefault().lookup(CompilerSettings.class).isNotOnSizeErrorImpliesOnSizeError() && blocks[1] != null)) {
				coder.println("try {");
			}
		}
	}

	public void generateEndEvaluateCode() {
		if (blocks != null && (
			blocks[0] != null
				|| (Lookup.getDefault().lookup(CompilerSettings.class).isNotOnSizeErrorImpliesOnSizeError() && blocks[1] != null)
		)) {
			Coder coder = Lookup.getDefault().lookup(Coder.class);
			coder.println("} catch (ArithmeticException ae) {");
			generateRecordSizeErrorCode();
			coder.println("}");
		}
	}

	public void generateRecordSizeErrorCode() {
		if (blocks != null) {
			Coder coder = Lookup.getDefault().lookup(Coder.class);
			coder.println(br.getAsString() + " = true;");
		}
	}

}
