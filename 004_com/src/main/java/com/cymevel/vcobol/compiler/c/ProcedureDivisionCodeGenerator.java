/*
 * Generates the C++ dispatch method that runs a range of performed paragraphs. writeMethodStart
 * opens a method taking startIndex and endIndex, then a while(true) loop around a switch on
 * startIndex. The selected flavor then emits one case per paragraph, emitDropThrough adds the
 * default case, and writeMethodEnd closes the three blocks, so the base class must call them in
 * that order. Each case calls the paragraph's function and, from the value it returns, loops to
 * another case, falls into the next case, or returns. Only the two recursive flavors are
 * implemented; the Acu and OSVS flavors and split performs throw UnsupportedOperationException.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.Paragraph;
import com.veltera.compiler.ProcedureDivision;
import com.cymevel.vcobol.compiler.AbstractProcedureDivisionCodeGenerator;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class ProcedureDivisionCodeGenerator extends AbstractProcedureDivisionCodeGenerator implements CodeGenerator<ProcedureDivision> {
	
	/**
	 * Emitted both by the default case and by paragraph cases that reach the end of the range, so
	 * the generated method then returns its endIndex argument.
	 */
	private static final String RETURN_STATEMENT_IN_DEFAULT_CASE = "return endIndex;";

	@Override
	protected Flavor getAcuFlavor(ProcedureDivision pd) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected Flavor getOSVSFlavor(ProcedureDivision pd) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	protected Flavor getRecursiveFlavor(ProcedureDivision pd) {
		return new RecursiveFlavor(pd);
	}

	@Override
	protected Flavor getRecursiveWithGobackExceptionFlavor(ProcedureDivision pd) {
		return new RecursiveWithGobackExceptionFlavor(pd);
	}

	@Override
	protected void emitPerformTypeJavaDoc() {
		final CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		final String javadoc = "PERFORMTYPE comment: TODO improve this comment.";
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.printComment(javadoc);
	}

	@Override
	protected void writeMethodStart(ProcedureDivision pd, Flavor flavor,
			String methodName) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		// The method is emitted with the C++ private: access label, so it is callable only inside
		// the generated class; endIndex is const, while startIndex is reassigned by each case.
		coder.println("private: vsint32_fast " + methodName + "(vsint32_fast startIndex, const vsint32_fast endIndex) {"); 
		flavor.generateMethodPreamble(methodName);
		
		coder.println("while (true) {");
		coder.println("switch (startIndex) {");
		// Case 0 returns 0 at once, so a start index of 0 leaves without running any paragraph.
		coder.println("case 0:  ");
		coder.incrementIndent();
		coder.println("return 0;");
		coder.decrementIndent();

	}

	@Override
	protected void writeMethodEnd() {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		// Closes, in order, the switch, the while(true) and the method opened by writeMethodStart;
		// the flavor's cases must all be emitted before this.
		coder.println("}");  //switch
		coder.println("}");  //while(true)
		coder.println("}");  //method
	}

	@Override
	protected void emitDropThrough(Flavor flavor, boolean split) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		coder.println("default:  "); // drop through to end of performed section
		coder.incrementIndent();

		final String message = "drop through. TODO: improve this message";
		coder.printComment(message);

		// Both flavors emit only the endIndex return here, so the split flag does not change the
		// output.
		flavor.generateDefaultCase(split);
		coder.decrementIndent();
	}

	@Override
	protected void emitSplitPerform(Flavor flavor, Paragraph paragraph, String methodName, boolean split) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	private class RecursiveWithGobackExceptionFlavor extends AbstractFlavor {

		public RecursiveWithGobackExceptionFlavor(ProcedureDivision pd) {
			super(pd);
		}

		@Override
		public void generateParagraphCase(String methodName, Paragraph paragraph, boolean split) {

			final Coder ctx = Lookup.getDefault().lookup(Coder.class);

			ctx.println("case " + paragraph.getIdNumber() + ":");
			ctx.incrementIndent();

			// The paragraph function gets the range end and returns the next index, which the code
			// below tests by its sign.
			ctx.println("startIndex = " + paragraph.getJavaName() + "(endIndex);");
			// Only paragraphs with a GO TO test for a positive result; that value breaks out of
			// the switch so the loop dispatches to the jump target.
			if (paragraph.hasGoto()) {
				ctx.println("if (startIndex > 0) {");
				ctx.println("break;");
				ctx.println("}");
			}

			// A negative result whose magnitude equals endIndex ends the range; any other result
			// falls into the next emitted case.
			ctx.println("if (endIndex == -startIndex) {");
			ctx.println(RETURN_STATEMENT_IN_DEFAULT_CASE);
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

		@Override
		public void generateSplitPerform(Paragraph paragraph, String methodName,
				boolean split) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public int getMaxLabelsInPerform() {
			// Integer.MAX_VALUE is the largest int, so no count of labels exceeds this limit.
			return Integer.MAX_VALUE;
		}
	} // RecursiveWithGobackExceptionFlavor 

	private class RecursiveFlavor extends AbstractFlavor  {

		public RecursiveFlavor(ProcedureDivision pd) {
			super(pd);
		}
		@Override
		public void generateParagraphCase(String methodName, Paragraph paragraph, boolean split) {

			final Coder ctx = Lookup.getDefault().lookup(Coder.class);

			ctx.println("case " + paragraph.getIdNumber() + ":");
			ctx.incrementIndent();
					

			ctx.println("startIndex = " + paragraph.getJavaName() + "(endIndex);");
			// Any non-negative result, including 0, breaks out of the switch so the while loop
			// dispatches on it; a 0 then hits case 0 and returns 0.
			ctx.println("if (startIndex >= 0) {");
			ctx.println("break;");
			ctx.println("}");

			// Example: with endIndex 7, a paragraph returning -7 makes the generated method return
			// 7.
			ctx.println("if (-startIndex == endIndex) {");
			ctx.println(RETURN_STATEMENT_IN_DEFAULT_CASE);
			ctx.println("}");

			// Example: paragraph 3 returning -3 falls into the next emitted case, while returning
			// -5 (with endIndex 7) returns -5 to the caller unchanged.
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

		@Override
		public void generateSplitPerform(Paragraph paragraph, String methodName,
				boolean split) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public int getMaxLabelsInPerform() {
			return Integer.MAX_VALUE;
		}
	} // RecursiveFlavor

}
