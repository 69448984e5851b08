package com.cymevel.vcobol.compiler;

import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.ErrorsNumbers;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.phases.Phases;
import com.cymevel.vcobol.compiler.datamodel.ItemFormulaCache;
import com.cymevel.vcobol.compiler.java.DebugCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.ConcreteItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Common part of the vCOBOL back ends: opens the generated source file
 * (<code>&lt;outDir&gt;&lt;Class&gt;.&lt;suffix&gt;</code>), fills the {@link Lookup} with the
 * helpers the code generators look up, and runs the {@link CodeGeneratorFactory} on the program.
 */
public abstract class AbstractVCobolPhases implements Phases {

	public AbstractVCobolPhases(OptionList compilerOptions) {
	}

	/**
	 * Registers the helpers shared by every back end. The writer of the generated source must be
	 * registered before (as a {@link Coder}); subclasses call this first and then add their peers.
	 */
	protected void populateLookup(Lookup lookup) {
		// Registers is built on the Coder, which must already be in the lookup.
		Coder coder = lookup.lookup(Coder.class);
		lookup.addItem(ConcreteItem.create(Registers.class, new RegistersImpl(coder)));
		lookup.addItem(ConcreteItem.create(CompilationContext.class, new CompilationContextImpl()));
		// CompilerSettings must be registered as well; the optimizer follows the same
		// UNREACHABLE_CODE setting that emitTransfer tests.
		CompilerSettings cs = lookup.lookup(CompilerSettings.class);
		BlockOptimizer bo;
		if (cs.getOptimizations().contains(Optimization.UNREACHABLE_CODE)) {
			bo = new OptimizingBlockOptimizer();
		} else {
			bo = new NonOptimizingBlockOptimizer();
		}
		lookup.addItem(ConcreteItem.create(BlockOptimizer.class, bo));
		lookup.addItem(ConcreteItem.create(MiscellaneousInformation.class, new MiscellaneousInformation()));
		// A fresh cache per call, so no formulas carry over from an earlier run.
		lookup.addItem(ConcreteItem.create(ItemFormulaCache.class, new ItemFormulaCache()));
		lookup.addItem(ConcreteItem.create(DebugCobolProgramCodeGenerator.class, new DebugCobolProgramCodeGenerator()));
	}

	protected abstract String getGeneratedSourceFileSuffix();

	public void generateSourceCode(CobolProgram cobolProgram) throws GeneralErrorException {
		Lookup lookup = Lookup.getDefault();
		// outDir is joined as is, so it must end with a separator: "out/", class Prog and suffix
		// "java" give "out/Prog.java".
		String fileName = cobolProgram.outDir + cobolProgram.getClassName() + "."
				+ getGeneratedSourceFileSuffix();
		PrintWriter pw;
		try {
			pw = new PrintWriter(new FileWriter(fileName));
		} catch (IOException ex) {
			throw new GeneralErrorException(ErrorsNumbers.E_CANNOT_OPEN, ErrorsNumbers.S_S_ERROR, 0, 0, cobolProgram.getClassName(),
					cobolProgram.getTokenManager().getFileName(), ex, cobolProgram.getErrors());
		}
		cobolProgram.setProgName(fileName);
		try {
			// Registered before populateLookup, which looks it up.
			lookup.addItem(ConcreteItem.create(Coder.class, new CodeGenerationContextImpl(lookup, pw)));
			populateLookup(lookup);
			lookup.lookup(CodeGeneratorFactory.class).invokeGenerator(cobolProgram);
		} finally {
			// The writer is closed even when generation throws; what was written so far stays in
			// the file.
			pw.close();
		}
	}
}
