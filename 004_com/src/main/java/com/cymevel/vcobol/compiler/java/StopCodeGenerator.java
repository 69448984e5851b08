package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Stop;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.FeatureNotSupportedException;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.Optimization;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;

/**
 * Java implementation of the {@code CodeGenerator} for STOP verbs.
 */

public class StopCodeGenerator implements CodeGenerator<Stop>
{
	private void generateCodeStopThread(Stop stop)
	{
		throw new FeatureNotSupportedException("STOP THREAD", stop.getKeyWord());
	}
	
	private void generateCodeStopWait(Stop stop)
	{
		WHOperand op;
		if (stop.getRetCode() != null)
		{
			op = new WHOperand(stop.getRetCode());
		}
		else
		{
			op = new WHOperand(stop.getLabel());
		}
		// Display the operand, then wait for console input
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		DisplayCodeGenerator.display(coder, "SYSOUT", op);
		// With the -d option, a debugger stop is generated in place of waiting for console input.
		if (stop.getPcc().getOption("-d") != null) {
			coder.println("Debug.stop();");
		} else {
			coder.println("VCobolRuntime.getInputDevice(\"CONSOLE\").accept(0, decimalPointIsComma);");
		}
		
	}
	
	private void generateCodeStopRun(Stop stop) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
		// Wrap the throw in an "if (true)" block unless unreachable code
		// optimization is on and no paragraph code limit is set.
		if (!compilerDirectives.getOptimizations().contains(Optimization.UNREACHABLE_CODE)
				|| compilerDirectives.getParagraphCodeLimit() > 0) {
			// Java rejects statements after an unconditional throw; wrapping the throw in "if
			// (true)" keeps any code written after it in the same paragraph legal.
			coder.println("if (true) {");
		}
		
		VariableName returnCodeVariable = DataModelUtilities.findSpecialVariable( stop, "RETURN-CODE");
		// If a return value is present, it is moved into RETURN-CODE first;
		// RETURN-CODE is then passed to the exception.
		WHOperand returnCodeOperand = new WHOperand(returnCodeVariable);
		// RETURN-CODE is updated only when STOP RUN gives a value; otherwise its current contents
		// are what gets thrown.
		if( (stop.getRetCode() != null) ||
				(stop.getRCode() != null)){
			WHOperand returningOp = new WHOperand( stop.getRetCode(),stop.getRCode());
			
			MovementCodeGenerator mcg = new MovementCodeGenerator();
			mcg.generateCode(returningOp,Collections.singletonList(returnCodeOperand));
		}
		WHNumber num = returnCodeOperand.getAsWHNumber();
		coder.println("throw new StopRunException("+num.getAsString()+");");
		// This condition must match the one at 555 exactly, or the braces in the generated code
		// will not balance.
		if (!compilerDirectives.getOptimizations().contains(Optimization.UNREACHABLE_CODE)
				|| compilerDirectives.getParagraphCodeLimit() > 0) {
			coder.println("}");
		}
	}
	
	public final void generateCode(Stop stop) {
		if (stop.isStopRun()) {
			generateCodeStopRun(stop);
		} else if (stop.isStopThread()) {
			generateCodeStopThread(stop);
		} else {
			generateCodeStopWait(stop);
		}
	}
}
