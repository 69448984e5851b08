package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Paragraph;
import com.veltera.compiler.ProcedureDivision;
import com.cymevel.vcobol.compiler.AbstractProcedureDivisionCodeGenerator;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * Generates the Java PERFORM dispatchers: each paragraph is a switch case keyed by its id number.
 * A paragraph method returns -id when it ends normally, a positive id for GO TO, and 0 for GOBACK
 * (when GOBACK does not throw). The dispatcher returns endIndex once the range is done.
 */
public class ProcedureDivisionCodeGenerator extends AbstractProcedureDivisionCodeGenerator implements CodeGenerator<ProcedureDivision> {

	/**
	 * This is emitted both in the default case and when a paragraph's result is -endIndex.
	 */
	private static final String RETURN_STATEMENT_IN_DEFAULT_CASE = "return endIndex;";

	@Override
	protected Flavor getAcuFlavor(ProcedureDivision pd) {
		// All four PERFORM types get the same recursive flavor.
		return new RecursiveFlavor(pd);
	}

	@Override
	protected Flavor getOSVSFlavor(ProcedureDivision pd) {
		return new RecursiveFlavor(pd);
	}

	@Override
	protected Flavor getRecursiveFlavor(ProcedureDivision pd) {
		return new RecursiveFlavor(pd);
	}

	@Override
	protected Flavor getRecursiveWithGobackExceptionFlavor(ProcedureDivision pd) {
		return new RecursiveFlavor(pd);
	}

	@Override
	protected void emitPerformTypeJavaDoc() {
		final CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.printComment("PERFORM type " + cs.getPerformType() + ": perform(startIndex, endIndex) runs the paragraphs"
				+ " from startIndex on and returns endIndex when paragraph endIndex is done; any other"
				+ " value is a GO TO target or 0 (GOBACK) that the caller hands on.");
	}

	@Override
	protected void writeMethodStart(ProcedureDivision pd, Flavor flavor, String methodName) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		// startIndex is reassigned as the loop follows GO TO targets; endIndex stays fixed for the
		// whole call.
		coder.println("private int " + methodName + "(int startIndex, final int endIndex) {");
		flavor.generateMethodPreamble(methodName);
		coder.println("while (true) {");
		coder.println("switch (startIndex) {");
		// A result of 0 (GOBACK) loops back to this case, which returns 0 to the caller, so every
		// enclosing dispatcher hands it on.
		coder.println("case 0:");
		coder.incrementIndent();
		coder.println("return 0;");
		coder.decrementIndent();
	}

	@Override
	protected void writeMethodEnd() {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("}");  //switch
		coder.println("}");  //while(true)
		coder.println("}");  //method
	}

	@Override
	protected void emitDropThrough(Flavor flavor, boolean split) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("default:");
		coder.incrementIndent();
		coder.printComment("drop through: the end of the performed range");
		flavor.generateDefaultCase(split);
		coder.decrementIndent();
	}

	@Override
	protected void emitSplitPerform(Flavor flavor, Paragraph paragraph, String methodName, boolean split) {
		flavor.generateSplitPerform(paragraph, methodName, split);
	}

	/**
	 * Used for every PERFORM type: the paragraphs are plain methods, so a PERFORM nested in
	 * itself recurses.
	 */
	private class RecursiveFlavor extends AbstractFlavor {

		public RecursiveFlavor(ProcedureDivision pd) {
			super(pd);
		}

		@Override
		public void generateParagraphCase(String methodName, Paragraph paragraph, boolean split) {
			final Coder ctx = Lookup.getDefault().lookup(Coder.class);
			ctx.println("case " + paragraph.getIdNumber() + ":");
			ctx.incrementIndent();
			// endIndex is passed as the paragraph's mostRecentSectionParagraphId argument.
			ctx.println("startIndex = " + paragraph.getJavaName() + "(endIndex);");
			// a positive result is a GO TO target, and 0 goes back to case 0
			ctx.println("if (startIndex >= 0) {");
			// break leaves the switch, and the while loop then dispatches the new startIndex.
			ctx.println("break;");
			ctx.println("}");
			// The paragraph that closes the range has finished: for a range from 3 to 5, paragraph
			// 5 returns -5 and the dispatcher returns 5.
			ctx.println("if (-startIndex == endIndex) {");
			ctx.println(RETURN_STATEMENT_IN_DEFAULT_CASE);
			ctx.println("}");
			// Any other negative result is handed to the caller; this paragraph's own -id falls
			// into the next case, which is the next paragraph in order.
			ctx.println("if (startIndex != -" + paragraph.getIdNumber() + ") {");
			ctx.println("return startIndex;");
			ctx.println("}");
			ctx.decrementIndent();
		}

		@Override
		public void generateMethodPreamble(String methodName) {
		}

		@Override
		public void generateDefaultCase(boolean split) {
			final Coder ctx = Lookup.getDefault().lookup(Coder.class);
			ctx.println(RETURN_STATEMENT_IN_DEFAULT_CASE);
		}

		/**
		 * The paragraphs from this one on are in the next method; its result goes back as ours.
		 */
		@Override
		public void generateSplitPerform(Paragraph paragraph, String methodName, boolean split) {
			final Coder ctx = Lookup.getDefault().lookup(Coder.class);
			ctx.println("case " + paragraph.getIdNumber() + ":");
			ctx.incrementIndent();
			// startIndex is passed on unchanged, so the next method starts at this same paragraph.
			ctx.println("startIndex = " + methodName + "(startIndex, endIndex);");
			// Only a positive result, a GO TO target, loops again here; 0 (GOBACK) and a negative
			// result are returned at once.
			ctx.println("if (startIndex > 0) {");
			ctx.println("break;");
			ctx.println("}");
			ctx.println("return startIndex;");
			ctx.decrementIndent();
		}

		@Override
		public int getMaxLabelsInPerform() {
			// There is no limit on the number of labels in one method.
			return Integer.MAX_VALUE;
		}
	}
}
