package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Paragraph;
import com.veltera.compiler.ProcedureDivision;
import com.cymevel.vcobol.compiler.java.DebugCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the PERFORM dispatchers of a procedure division ("perform" for the normal paragraphs,
 * "declaratives" for the declaratives): a switch on the paragraph id number that runs paragraphs
 * from startIndex on until endIndex is done, then one method per paragraph. A dispatcher holding
 * more paragraphs than the flavor allows is split: its last case hands on to the next method.
 */
public abstract class AbstractProcedureDivisionCodeGenerator implements CodeGenerator<ProcedureDivision> {

	/**
	 * How a PERFORM type writes its dispatcher.
	 */
	protected interface Flavor {
		void generateParagraphCase(String methodName, Paragraph paragraph, boolean split);

		void generateMethodPreamble(String methodName);

		void generateDefaultCase(boolean split);

		void generateSplitPerform(Paragraph paragraph, String methodName, boolean split);

		/**
		 * Limits below 1 are taken as 1 by the dispatcher writer.
		 */
		int getMaxLabelsInPerform();
	}

	protected abstract class AbstractFlavor implements Flavor {
		protected final ProcedureDivision pd;

		protected AbstractFlavor(ProcedureDivision pd) {
			this.pd = pd;
		}
	}

	protected abstract Flavor getAcuFlavor(ProcedureDivision pd);

	protected abstract Flavor getOSVSFlavor(ProcedureDivision pd);

	protected abstract Flavor getRecursiveFlavor(ProcedureDivision pd);

	protected abstract Flavor getRecursiveWithGobackExceptionFlavor(ProcedureDivision pd);

	protected abstract void emitPerformTypeJavaDoc();

	protected abstract void writeMethodStart(ProcedureDivision pd, Flavor flavor, String methodName);

	protected abstract void writeMethodEnd();

	protected abstract void emitDropThrough(Flavor flavor, boolean split);

	protected abstract void emitSplitPerform(Flavor flavor, Paragraph paragraph, String methodName, boolean split);

	private Flavor getFlavor(ProcedureDivision pd) {
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		Flavor ret;
		switch (cs.getPerformType()) {
		case PSEUDO_NON_RECURSIVE_ACU_STYLE:
			ret = getAcuFlavor(pd);
			break;
		case PSEUDO_NON_RECURSIVE_OSVS_STYLE:
			ret = getOSVSFlavor(pd);
			break;
		case RECURSIVE:
			ret = getRecursiveFlavor(pd);
			break;
		// Any other perform type, RECURSIVE_WITH_GOBACK_EXCEPTION among them, gets this flavor.
		default:
			ret = getRecursiveWithGobackExceptionFlavor(pd);
			break;
		}
		return ret;
	}

	@Override
	public void generateCode(ProcedureDivision pd) {
		// In debug mode the division's place and its paragraphs are recorded before any of its
		// code is written.
		if (Lookup.getDefault().lookup(CompilerSettings.class).getDebugMode() == CompilerSettings.DebugMode.ON) {
			DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);
			dcpcg.setProcedureDivisionLocation(pd.getFileNumber(), pd.getFirstToken().getFLN());
			dcpcg.recordParagraphs(pd.getPcc());
		}
		Flavor flavor = getFlavor(pd);
		emitPerformTypeJavaDoc();
		List<Paragraph> normal = CobolProgramUtilities.getNormalParagraphs(pd);
		List<Paragraph> declaratives = CobolProgramUtilities.getDeclarativeParagraphs(pd);
		// "perform" is always written, even with no paragraphs; "declaratives" only when there are
		// some.
		writeDispatcher(pd, flavor, "perform", normal);
		if (!declaratives.isEmpty()) {
			writeDispatcher(pd, flavor, "declaratives", declaratives);
		}
		// The paragraph methods follow both dispatchers, declaratives first.
		List<Paragraph> all = new ArrayList<Paragraph>(declaratives);
		all.addAll(normal);
		CodeGeneratorFactory factory = Lookup.getDefault().lookup(CodeGeneratorFactory.class);
		for (Paragraph paragraph : all) {
			factory.invokeGenerator(paragraph);
		}
	}

	/**
	 * Writes the dispatcher methodName, then methodName$2, methodName$3 ... for the paragraphs
	 * beyond the flavor's limit.
	 */
	private void writeDispatcher(ProcedureDivision pd, Flavor flavor, String methodName, List<Paragraph> paragraphs) {
		// A limit of 0 or less would leave start at 0 and loop forever, so 1 is the least.
		int max = Math.max(flavor.getMaxLabelsInPerform(), 1);
		// split is the same for every part: true for all of them once the list exceeds the limit.
		boolean split = paragraphs.size() > max;
		int part = 1;
		// With a limit of 100 and 250 paragraphs: perform holds 0..99, perform$2 holds 100..199,
		// perform$3 holds 200..249. An empty list still gets one method with no cases, and the
		// break below ends the loop.
		for (int start = 0; start < paragraphs.size() || start == 0; start += max) {
			String name = part == 1 ? methodName : methodName + "$" + part;
			int end = Math.min(start + max, paragraphs.size());
			writeMethodStart(pd, flavor, name);
			for (int i = start; i < end; i++) {
				flavor.generateParagraphCase(name, paragraphs.get(i), split);
			}
			if (end < paragraphs.size()) {
				// Names the next part exactly as the next round will, and passes the paragraph
				// that part starts with.
				emitSplitPerform(flavor, paragraphs.get(end), methodName + "$" + (part + 1), split);
			}
			emitDropThrough(flavor, split);
			writeMethodEnd();
			part++;
			if (paragraphs.isEmpty()) {
				break;
			}
		}
	}
}
