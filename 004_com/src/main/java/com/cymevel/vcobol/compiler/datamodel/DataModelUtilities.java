/*
 * Finds a declaration among a Pcc's fixed variables by exact, case-sensitive name, starting either
 * from a verb's Pcc or from a Pcc given directly. The first match is wrapped in a new
 * VariableName; with no match the result is null.
 */
package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.Pcc;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Verb;

public final class DataModelUtilities {
	
	private DataModelUtilities() {}
	
	public static VariableName findSpecialVariable(Verb verb, String name) {
		Pcc pcc = verb.getPcc();
		return findSpecialVariable(pcc, name);
	}

	public static VariableName findSpecialVariable(Pcc pcc, String name) {
		VariableDeclarationList vdl = pcc.fixedVars;
		
		for(VariableDeclaration vd = vdl.getFirst(); vd != null; vd = vdl.getNext()) {
			if(vd.getName().equals(name)) {
				return new VariableName(vd);
			}
		}
		
		return null;
	}
}
