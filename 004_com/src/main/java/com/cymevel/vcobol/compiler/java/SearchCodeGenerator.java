package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Block;
import com.veltera.compiler.Condition;
import com.veltera.compiler.Expression;
import com.veltera.compiler.Search;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.AdditionCodeGenerator;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.BlockOptimizer;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.ConditionCodeGenerator;
import com.cymevel.vcobol.compiler.ExpressionCodeGenerator;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHBooleanRegister;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberRegister;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 *
 * Java code generator for the SEARCH verb.
 */

public class SearchCodeGenerator implements CodeGenerator<Search>
{
	/**
	 * Generate the code for a binary SEARCH statement.
	 * <pre>
	 * Generated code looks roughly like this:
	 * 
	 * continue = true;
	 * low = 1;
	 * high = occurs;
	 * mid = (1 + occurs) / 2;
	 * index = mid;
	 * while (!(low > high)) {
	 * 	if (key is below the wanted value) {
	 * 		low = mid + 1;
	 *  } else if (key is above the wanted value) {
	 *      high = mid - 1;
	 *  } else {
	 *  	 continue = false;
	 *  	 when block...
	 *  	 break;
	 *  }
	 *  mid = (low + high) / 2;
	 *  index = mid;
	 * }
     * if (continue) {
     *     statements...
     * }
	 * </pre>
	 */
	private void generateCodeBinary( Search search )
	{
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		// Get an updatable number for the SEARCH index
		// The boolean continue records whether this SEARCH needs to
		// generate AT END statements
		WHNumberStorable indexNumber = new WHOperand(search.getIndexItem1()).
				getAsWHNumberStorable();
		// Stays null when there is no AT END block, so no flag is written to the generated code;
		// every later use is guarded by the same AT END check.
		Register continueRegister;
		if (search.getAtEndBlock() != null) {
			// The continue clause will be needed
			continueRegister = coder.allocateRegister(ArgumentType.BOOLEAN);
			coder.println(continueRegister.getName()+" = true;");
		} else {
			continueRegister = null;
		}
		// Get a register for the "low"; it always starts at the constant one.
		
		WHNumber low = new WHNumberConstant(1);
		// The low bound is copied into a register because the loop body reassigns it; a constant
		// could not be the target of "low = mid + 1".
		WHNumberRegister lowReg = low.registerize();
		// Get a register variable for the high; this is either the OCCURS value
		// or the DEPENDING ON variable
		
		WHNumber high = getOccurs(search);
		
		// The high bound is reassigned inside the loop, so it must be a register; getOccurs
		// returns a register as is and a constant is registerized here.
		WHNumberRegister highReg;
		if( high instanceof WHNumberRegister ){
			highReg = (WHNumberRegister)high;
		} else {
			highReg = high.registerize();
		}
		
		// Compute new index
		
		WHNumberRegister  midReg = low.add(high,ArgumentType.SINT32).divide(new WHNumberConstant(2),ArgumentType.SINT32).registerize();
		
		// Assign the new index to the store
		indexNumber.store(midReg);
		
		// Write out the while ( !(low > high) )
		WHBoolean loopTest = lowReg.greaterThan( highReg ).not();
		// Because this tests !(low > high), a table with zero live entries (DEPENDING value 0, so
		// high 0 and low 1) skips the body and falls through to AT END.
		coder.println("while ("+loopTest.getAsString()+") {");
		
		// One nested narrowing test per key condition
		
		VerbList vl = search.getAllConds();
		// Each key condition opens an if/else-if/else and leaves its final else open, so the next
		// key's test nests inside it and the equal-match code ends up innermost; the closing loop
		// at 207 must run once per condition.
		for( Verb v = vl.getFirst(); v != null; v = vl.getNext() )
		{
			// All narrowing cases must put in place the new low and high values
			Search.SearchAllCond sac = (Search.SearchAllCond)v;
			WHOperand tiOp = new WHOperand(sac.getTableItem());
			
			// Booleans telling whether the key lies on one side or the other of the value
			WHBoolean firstComparison;
			WHBoolean secondComparison;
			// The first case is if the test is a true condition
			if( sac.isCond() )
			{
				if( tiOp.availableAsWHNumber() )
				{
					// dup the tiop as a WHNumber
					WHNumber n = tiOp.getAsWHNumber().registerize();
					
					// For a condition-name key, the compared value is the first value declared on
					// the condition, from getLowValue(0).
					WHNumber compareTo = new WHOperand( sac.getTableItem().getVarDecl().getLowValue(0) ).
							getAsWHNumber();
					secondComparison = n.lessThan( compareTo );
					firstComparison = n.greaterThan( compareTo );
					
				} else {
					// Consult the current collating sequence in effect
					// .compare returns zero if the two are equal; negative if less; positive if greater
					// The result is registerized so that it can be tested twice
					WHBytes compareTo = new WHOperand( sac.getTableItem().getVarDecl().getLowValue(0) ).getAsWHBytes();
					WHBytes opBytes = tiOp.getAsWHBytes();
					
					// Insert the comparison here..
					WHNumber n = opBytes.compareTo( compareTo, 
							CollatingSequence.create(search.getPcc().getProgramCollatingSeq())).registerize();
					// A negative compare result means the table entry is below the condition
					// value.
					secondComparison = n.lessThan( new WHNumberConstant( 0 ) );
					firstComparison = n.greaterThan( new WHNumberConstant( 0 ) );
				}
			} else {
				// Generate the comparison expression here,looking to generate
				// a numerical or alpha order comparison. You can compare
				// the expression if it is in string or number form
				// (expression type 2 is alphanumeric, type 3 numeric)
				WHNumber n;
				// A numeric value goes through a byte compare when the table item has no numeric
				// form, so both sides are compared by the program collating sequence.
				if( ( sac.getValue().getType() == Expression.EX_STRING ) || 
						( ( sac.getValue().getType() == Expression.EX_NUMERIC) && !tiOp.availableAsWHNumber()) ){
					WHBytes theString = ExpressionCodeGenerator.evaluateBytes(sac.getValue() );
					// The value is compared against the table item here, the reverse of the
					// condition-name branch, so the sign meaning is flipped; lines 166 and 168
					// swap first and second to match.
					n = theString.compareTo( tiOp.getAsWHBytes(),
							CollatingSequence.create(search.getPcc().getProgramCollatingSeq())).registerize();
				} else if( sac.getValue().getType() == Expression.EX_NUMERIC ){
					WHNumber theNumber = ExpressionCodeGenerator.evaluateNumber(sac.getValue() );
					// Compare the two numbers
					n = theNumber.compareTo( tiOp.getAsWHNumber() ).registerize();
				} else {
					throw new FeatureNotYetSupportedException(
							"Expression type "+sac.getValue().getType(),
							search.getKeyWord() );
				}
				firstComparison = n.lessThan( new WHNumberConstant( 0 ) );
				
				secondComparison = n.greaterThan( new WHNumberConstant( 0 ) );
			}
			WHBoolean test1;
			WHBoolean test2;
			// For a descending key the meaning of "below" and "above" is reversed, so the two
			// tests are swapped.
			if( sac.isAscendingKey() ){
				test1 = firstComparison;
				test2 = secondComparison;
			} else {
				test1 = secondComparison;
				test2 = firstComparison;
			}
			// That takes care of the comparison case.
			
			// Now create the code for the narrowing of low and high
			coder.println( "if ("+test2.getAsString()+") {" );
			// When the entry is below the wanted value, the search moves to the upper half; the +1
			// keeps mid from being probed again, so the loop ends.
			coder.println( lowReg.getAsString()+" = "+midReg.add( new WHNumberConstant( 1 ), ArgumentType.SINT32 ).getAsString()+";" );
			coder.println( "} else if ("+test1.getAsString()+") {" );
			// When the entry is above the wanted value, the search moves to the lower half; the -1
			// is needed for the same reason.
			coder.println( highReg.getAsString()+" = "+midReg.subtract( new WHNumberConstant( 1 ),ArgumentType.SINT32).getAsString()+";" );
			coder.println( "} else {" );
		}
		
		// only if the continue needs to be tracked do we need to reset continue
		if( continueRegister != null ){
			// This is written inside the innermost else, so it runs only when every key matched,
			// and AT END is then skipped.
			coder.println( continueRegister.getName()+" = false;" );
		}
		
		CodeGeneratorFactory cgf = Lookup.getDefault().lookup(CodeGeneratorFactory.class);
		boolean breakRequired = true;
		if( search.getAllBlock() != null )
		{
			// optimizeBlock returning true means the WHEN block cannot fall through, so a trailing
			// break would be unreachable and is left out.
			breakRequired = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(search.getAllBlock());
			cgf.invokeGenerator( search.getAllBlock() );
		}
		
		if( breakRequired )
		{
			coder.println("break;");
		}
			
		// Closes the open else blocks of each key condition; walking the same VerbList gives the
		// same count as the loop at 111.
		for( Verb v  = vl.getFirst(); v != null; v = vl.getNext() )
		{
			coder.println("}");
		}
		
		// Recomputed after narrowing, e.g. low 4 and high 7 give mid 5 under SINT32 integer
		// division, and the index is stored again so it always shows the probe.
		WHNumber m1 = (lowReg.add( highReg, ArgumentType.SINT32 )).divide(new WHNumberConstant( 2 ), ArgumentType.SINT32);
		
		coder.println(midReg.getAsString()+" = "+m1.getAsString()+";");
		indexNumber.store(midReg);
		
		// Terminator for while that provides the loop for the binary search
		// A match leaves the loop through the break; otherwise the
		// while .. !(low > high) ends the loop.
		coder.println("}");
		// Generate any at end clause
		if( search.getAtEndBlock() != null )
		{
			// continueRegister is non-null here because it was allocated under this same AT END
			// check.
			coder.println( "if ("+continueRegister.getName()+") {" );
			Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(search.getAtEndBlock());
			cgf.invokeGenerator( search.getAtEndBlock() );
			coder.println("}");
		}	
	}	
	
	/**
	 * Generate the appropriate number expression which is either the OCCURS
	 * value or the DEPENDING identifier.
	 */
	private WHNumber getOccurs(Search search)
	{
		WHNumber ret;
		// A table without OCCURS DEPENDING ON has a fixed size and gives a constant bound.
		if( search.getTableDeclaration().getDepending() == null )
		{
			ret = new WHNumberConstant( search.getTableDeclaration().getOccurs() );
		} else {
			ret = new WHOperand( search.getTableDeclaration().getDepending() ).getAsWHNumber();
		}
		// Load up that OCCURS as a WHNumberConstant or WHNumberRegister
		if( !(ret instanceof WHNumberConstant) &&
			!(ret instanceof WHNumberRegister ) )
		{
			// Only values that are neither constant nor register are loaded into a register, so
			// the bound is evaluated once and not again in every loop test.
			ret = ret.registerize();
		}
		return ret;
	}
	
	/**
	 * Generate the code for a serial search.
	 * Generated code looks like this:
	 * <pre>
	 * continue = true;
	 * while (continue && !(index > size)) {
	 *    if( cond1 ){
	 *         continue = false;
	 *         when block;
	 *         break;
	 *    }
	 *    if( cond2 ) {
	 *         continue = false;
	 *         when block;
	 *         break;
	 *     }
	 *     index += 1;
	 *     varying index += 1;
	 * }
	 * if( continue ) {
	 *     statements....
	 * }
	 * </pre>
	 * If a second index item was given, it is bumped together with the search index.
	 */
	private void generateCodeLinear(Search search)
	{
		// First decide whether the AT END is required.
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		// Get the index item
		WHNumberStorable indexNumber = new WHOperand(search.getIndexItem1()).getAsWHNumberStorable();
		
		// High is the OCCURS size

		WHNumber occursNumber = getOccurs(search);
		Register continueRegister;
		WHBoolean testBoolean;
		
		// Decide if an AT END block is needed.
		// We've got the index and we're computing the occurs
		// size. If there is an AT END block, we need a boolean
		// variable to help us recall whether a WHEN condition
		// was met or the whole table was searched without success
		// (AT END is next!)
		if( search.getAtEndBlock() != null ) {
			// The flag makes the loop stop after a WHEN matches even when the break was left out
			// because the block cannot fall through.
			continueRegister = coder.allocateRegister(ArgumentType.BOOLEAN);
			coder.println( continueRegister.getName()+" = true;" );

			// Loop while continue is true and the index is not greater than the occurs.
			testBoolean = new WHBooleanRegister( continueRegister ).and(indexNumber.greaterThan( occursNumber ).not());
			
		} else {
			continueRegister = null;
			// Without AT END, a match can leave the loop only through the break or through a WHEN
			// block that does not fall through.
			testBoolean = indexNumber.greaterThan( occursNumber ).not();
		}
		
		// The overall loop test is !(index > size)
		coder.println("while ("+testBoolean.getAsString()+") {");
		
		// All of the statements take the same basic form: get a condition 
		// and if the condition is met, execute the block code
		// and exit the loop.
		VerbList vl = search.getWhenConds();
		// WHEN phrases are tested in source order, so the first true one wins.
		for( Verb v = vl.getFirst(); v != null; v = vl.getNext() )
		{
			// Always use the default expression generator to
			// write out the conditional expression
			Search.SearchWhenPhrase swp = (Search.SearchWhenPhrase)v;
			
			Condition cond = swp.getCondition();
			WHBoolean when = new ConditionCodeGenerator().evaluate(cond);

			coder.println( "if ("+when.getAsString()+") {" );
			// Maybe reset the continue
			if( continueRegister != null )
			{
				coder.println( continueRegister.getName()+" = false;" );
			}
			
			Block whenBlock = swp.getWhenBlock();
			boolean breakRequired = true;
			if( whenBlock != null )
			{
				CodeGeneratorFactory cgf = Lookup.getDefault().lookup(CodeGeneratorFactory.class);
				breakRequired = !Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(whenBlock);
				cgf.invokeGenerator(whenBlock);
			}
			if( breakRequired )
			{
				coder.println("break;");
			}
			coder.println("}");
		}
		
		// The break ends the loop.
		// Now we create the code that bumps the pointer. If there is a second
		// index item, we bump that too.
		AdditionCodeGenerator acg = new AdditionCodeGenerator();
		// This runs only when no WHEN matched, because a match leaves the loop first; the search
		// index is bumped on every pass.
		acg.generateCodeFormat1(new WHNumberConstant(1),indexNumber,false,null);
		
		if( search.getIndexItem2() != null ){
			WHNumberStorable indexNumber2 = new WHOperand(search.getIndexItem2()).
					getAsWHNumberStorable();
			// A second index item is bumped by one on each pass along with the search index.
			acg.generateCodeFormat1(new WHNumberConstant(1), indexNumber2,false, null);
		}

		coder.println("}");
		// Generate any at end clause
		if( search.getAtEndBlock() != null )
		{
			// Reached when the index passed the table size with continue still true, which means
			// no WHEN matched.
			coder.println( "if ("+continueRegister.getName()+") {" );
			CodeGeneratorFactory cgf = Lookup.getDefault().lookup(CodeGeneratorFactory.class);
			Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(search.getAtEndBlock());
			cgf.invokeGenerator( search.getAtEndBlock() );
			coder.println("}");
		}	
	}
	
	public final void generateCode( Search search )
	{
		if( search.isBinary() )
		{
			generateCodeBinary( search );
		} else {
			generateCodeLinear( search );
		}
	}
	
}
