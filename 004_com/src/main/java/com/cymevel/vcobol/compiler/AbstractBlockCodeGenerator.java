package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Block;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the statements of a block one after the other, after the block optimizer has dropped
 * the ones that can never be reached.
 */
public abstract class AbstractBlockCodeGenerator implements CodeGenerator<Block> {

	@Override
	public void generateCode(Block block) {
		// The optimizer runs first, so the verbs it drops never reach a generator.
		Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(block);
		VerbList verbs = block.getVerbs();
		// getFirst and getNext keep their place in the list itself, so the verbs are copied before
		// any generator runs. A null list gives no code.
		List<Verb> list = new ArrayList<Verb>();
		for (Verb verb = verbs == null ? null : verbs.getFirst(); verb != null; verb = verbs.getNext()) {
			list.add(verb);
		}
		CodeGeneratorFactory factory = Lookup.getDefault().lookup(CodeGeneratorFactory.class);
		for (Verb verb : list) {
			factory.invokeGenerator(verb);
		}
	}
}
