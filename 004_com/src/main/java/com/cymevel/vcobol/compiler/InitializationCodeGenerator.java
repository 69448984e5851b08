/*
 * Generates Java statements that initialize data items and their sub-items, using
 * InitializationInfo to choose each declaration's source operand. The walk is depth-first: a "for"
 * loop over i<depth> is opened for each OCCURS level that no subscript fixes, a move is emitted
 * for each item that has an operand, and non-REDEFINES children are visited in turn. After
 * maxVariables moves, the items still unvisited go to a deferred method that takes the open loop
 * indexes as int parameters, and a call to it is printed in place. The caching fill and copy
 * generators are flushed before every loop brace and call, so buffered output lands in the right
 * block.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.lookup.ConcreteItem;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InitializationCodeGenerator {

	
	/**
	 * These three are rebuilt at the start of each run and feed one another. mcg writes through
	 * fcg and ccg, and those two buffer output until they are flushed.
	 */
	private MovementCodeGenerator mcg;
	private CachingFillCodeGenerator fcg;
	private CachingCopyCodeGenerator ccg;
	
	/**
	 * Decides whether the deferred methods this generator spills are declared static.
	 */
	private final boolean isStatic;
	/**
	 * The number of moves after which the remaining items are spilled into a deferred method. It
	 * is read from CompilerSettings once, at construction.
	 */
	private final int maxVariables;

	
	public InitializationCodeGenerator(boolean isStatic) {
		this.isStatic = isStatic;
		final CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		this.maxVariables = cs.getInitCodeLimit();
	}

	
	/**
	 * Returns true if var or any descendant has an operand. This lets the walk skip a whole
	 * subtree, including its loops, when nothing inside it would be initialized.
	 */
	private static boolean needsProcessingRecursive(final VariableDeclaration var, final InitializationInfo initInfo) {
		final WHOperand op = initInfo.getOperand(var);
		if(op != null)
			return true;
		
		final VariableDeclarationList children = var.getChildren();
		for(VariableDeclaration child = children.getFirst(); child != null; child = children.getNext())
			if(needsProcessingRecursive(child, initInfo))
				return true;
		
		return false;
	}
	

	/**
	 * Returns count plus the number of moves emitted for this item and its subtree. formulaDepth
	 * is the number of loop indexes already in scope.
	 */
	private int generateInitializerForVariable(final InitializationInfo initInfo, final VariableName variable, int formulaDepth, int count) {
		
		if(!needsProcessingRecursive(variable.getVarDecl(), initInfo))
			return count;
		
		final int occurs = variable.getVarDecl().getOccurs();


		// Open loop if needed
		if(occurs > 0) {
			formulaDepth++;
			// A loop opens only when the subscripts do not already cover this depth. For example,
			// one subscript at depth 2 prints "for (int i2 = 0; i2 < occurs; i2++) {", while two
			// subscripts at depth 2 print nothing because that element is fixed.
			if(variable.getIndexes() == null
					|| variable.getIndexes().getItemNum() < formulaDepth) {
				// Flushing first keeps fills and copies buffered for earlier items outside the new
				// loop.
				fcg.flush();
				ccg.flush();

				final String index = "i" + formulaDepth;
				final Coder coder = Lookup.getDefault().lookup(Coder.class);

				coder.println("for (int " + index + " = 0; " + index + " < " + occurs + "; " + index + "++) {");
			}
		}
		
		// Fill or copy
		final WHOperand fop = initInfo.getOperand(variable.getVarDecl());
		if(fop != null) {			
			final WHOperand twhop = new WHOperand(variable);
			
			// For declarations that InitializationInfo marks as special, a non-numeric source is
			// copied byte for byte with generateCodeAlphaToAlpha. Sources available as numbers
			// still take the general move.
			if(initInfo.requiresSpecialInitializeMovement(variable.getVarDecl())) {
				if(!fop.availableAsWHNumber())
					mcg.generateCodeAlphaToAlpha(fop.getAsWHBytes(true), twhop.getAsWHBytes(true), false);
				else
					mcg.generateCode(fop, Collections.singletonList(twhop));
			}
			else
				mcg.generateCode(fop, Collections.singletonList(twhop));
			
			// count counts items moved, not bytes, and it is what the spill limit is checked
			// against.
			count++;
		}
		
		// Process children
		final VariableDeclarationList children = variable.getVarDecl().getChildren();
		if(children != null) {
			List<VariableName> childVariableNames = new ArrayList<>();
			for(VariableDeclaration vd = children.getFirst(); vd != null; vd = children.getNext()) {
				// REDEFINES children are skipped, so the storage they share with another child is
				// not initialized twice.
				if(vd.getRedefines() != null)
					continue;
				
				final VariableName vn = new VariableName(vd);
				// Children inherit the parent's subscripts, so the same depth test decides whether
				// their own OCCURS loops open.
				vn.setIndexes(variable.getIndexes());
				childVariableNames.add(vn);
			}
			
			// Children pass through the list version, so a group can itself spill partway through
			// when the limit is reached.
			count = generateInitializerForVariables(initInfo, childVariableNames, formulaDepth, count);
		}
		
		
		// Close loop
		if(occurs > 0) {
			// This is the same test that opened the loop, which keeps the braces balanced.
			if(variable.getIndexes() == null
					|| variable.getIndexes().getItemNum() < formulaDepth) {
				fcg.flush();
				ccg.flush();
				final Coder coder = Lookup.getDefault().lookup(Coder.class);
				coder.println("}");
			}
			formulaDepth--;
		}
		
		return count;
	}
	
	
	public final void generateInitializerForVariableNames(final InitializationInfo initialize, List<VariableName> variables) {
		generateInitializerForVariablesBase(initialize, variables);
	}
	
	public final void generateInitializerForVariables(final InitializationInfo initialize, List<VariableDeclaration> variables) {
		final List<VariableName> vns = new ArrayList<>(variables.size());
		
		for(final VariableDeclaration vd : variables)
			vns.add(new VariableName(vd));
		
		generateInitializerForVariablesBase(initialize, vns);
	}
	
	
	/**
	 * Each entry is removed from the list once it is processed, so after the limit break the list
	 * holds exactly the unprocessed items. That same list, the caller's, is handed to the deferred
	 * method.
	 */
	private int generateInitializerForVariables(final InitializationInfo initInfo, List<VariableName> variables, int formulaDepth, int count) {
		final Coder coder = Lookup.getDefault().lookup(Coder.class);
		final Iterator<VariableName> it = variables.iterator();
		while(it.hasNext()) {
			final VariableName variable = it.next();
			
			// Each top-level item gets its own register allocation group, popped as soon as the
			// item is done.
			coder.pushRegisterAllocationGroup();
			count = generateInitializerForVariable(initInfo, variable, formulaDepth, count);
			coder.popRegisterAllocationGroup();
			
			it.remove();
			// The limit is checked only after a whole item, so one large item can push count past
			// maxVariables before the spill happens.
			if(count >= maxVariables)
				break;
		}
		
		if(!variables.isEmpty()) {
			final CompilationContext cc = Lookup.getDefault().lookup(CompilationContext.class);
	    	final String deferredMethodName = cc.generateDeferredMethodName();
	    	// formulaDepth is captured so the deferred method declares and receives i1..iN, the
	    	// loop indexes open at this point.
	    	final InitializationDeferredMethod dm = new InitializationDeferredMethod(deferredMethodName, initInfo, variables, formulaDepth, isStatic);
	    	cc.addDeferredMethod(dm);
			
			// Pending moves are flushed so they come before the call in the output.
			fcg.flush();
			ccg.flush();
			
			dm.generateCall(coder);
		}
		
		return count;
	}
	
    
	/**
	 * The starting depth comes from the first variable only. It is its subscript count, less one
	 * when that variable has OCCURS itself, because its own level is counted again on entry. For
	 * example, two subscripts with OCCURS start at 1, entry raises this to 2, and since 2 < 2 is
	 * false no loop opens.
	 */
	private void generateInitializerForVariablesBase(final InitializationInfo initInfo, List<VariableName> variables) {
		this.fcg = new CachingFillCodeGenerator();
		this.ccg = new CachingCopyCodeGenerator();
		this.mcg = new MovementCodeGenerator(initInfo.getPrefix(), fcg, ccg);
		
		final int formulaDepth;
		if(!variables.isEmpty() && variables.get(0).getIndexes() != null) {		
			int n = variables.get(0).getIndexes().getItemNum();
			if(n > 0 && variables.get(0).getVarDecl().getOccurs() > 0)
				n--;
			formulaDepth = n;
		}
		else
			formulaDepth = 0;
		
		generateInitializerForVariables(initInfo, variables, formulaDepth, 0);
		
		fcg.flush();
		ccg.flush();
		
		this.fcg = null;
		this.mcg = null;
	}
	

	/**
	 * This is the body run for a deferred method. It is like the public entry, except the depth is
	 * supplied by the spilled call site.
	 */
	private void generateDeferred(final InitializationInfo initInfo, List<VariableName> variables, int formulaDepth) {
		this.fcg = new CachingFillCodeGenerator();
		this.ccg = new CachingCopyCodeGenerator();
		this.mcg = new MovementCodeGenerator(initInfo.getPrefix(), fcg, ccg);
		
		generateInitializerForVariables(initInfo, variables, formulaDepth, 0);
		
		fcg.flush();
		ccg.flush();
		
		this.fcg = null;
		this.mcg = null;
	}

    
	/**
	 * Carries the unprocessed items and the loop depth from a spill point. generateCall prints the
	 * call at that point, and generate later prints the method itself.
	 */
	private static class InitializationDeferredMethod implements DeferredMethod {
    	private final String name;
    	private final int formulaDepth;
    	private final InitializationInfo initIndo;
    	private final List<VariableName> variables;
    	private final boolean isStatic;
    	private final CompilerSettings settings;
    	
    	public InitializationDeferredMethod(final String name, final InitializationInfo initInfo, final List<VariableName> variables, final int formulaDepth, final boolean isStatic) {
    		this.name = name;
    		this.initIndo = initInfo;
    		this.variables = variables;
    		this.formulaDepth = formulaDepth;
        	this.isStatic = isStatic;
        	// Settings are copied at spill time. generate installs the copy in Lookup while
        	// emitting and restores the previous settings in finally, so the body is generated
        	// under the settings that applied at the call site.
        	settings = Lookup.getDefault().lookup(CompilerSettings.class).copy();
    	}
    	    	
		public void generateCall(final Coder coder) {

     		final StringBuilder sb = new StringBuilder(name);
     		
     		sb.append('(');
     		// With depth 3 this prints "name(i1, i2, i3);". The arguments line up with the
     		// parameter list built in generateImpl.
     		if(formulaDepth > 0) {
	     		sb.append("i1");
	     		for(int i = 1; i < formulaDepth; i++) {
	     			sb.append(", i");
	     			sb.append(Integer.toString(i + 1));
	     		}
     		}
     		sb.append(");");
     		
     		coder.println(sb.toString());
		}

		@Override
		public void generate() {
			
			final Lookup lookup = Lookup.getDefault();

			final CompilerSettings csSave = lookup.lookup(CompilerSettings.class);
	    	lookup.addItem(ConcreteItem.create(CompilerSettings.class, settings));
	    	try {
	    		generateImpl();
	    	}
	    	finally {
		    	lookup.addItem(ConcreteItem.create(CompilerSettings.class, csSave));
	    	}
		}
	    	
     	private void generateImpl() {
     		
        	final Coder coder = Lookup.getDefault().lookup(Coder.class);

     		final StringBuilder sb = new StringBuilder("private ");
     		if(isStatic)
     			sb.append("static ");
     		sb.append("void ");
     		sb.append(name);
     		sb.append('(');
     		if(formulaDepth > 0) {
	     		sb.append("int i1");
	     		for(int i = 1; i < formulaDepth; i++) {
	     			sb.append(", int i");
	     			sb.append(Integer.toString(i + 1));
	     		}
     		}
     		sb.append(") {");
     		
     		coder.println(sb.toString());
     		// A fresh generator is built while the copied settings are installed, so its limit
     		// comes from them. Its own walk may spill again into a further deferred method.
     		final InitializationCodeGenerator icg = new InitializationCodeGenerator(isStatic);
     		icg.generateDeferred(initIndo, variables, formulaDepth);
     		
     		coder.println("}");
     	}
     }		
}
