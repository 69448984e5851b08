/*
 * Translates an INITIALIZE statement. It copies the destination items from the parser list into a
 * Java list, builds InitializationInfo from the statement's clauses, and runs an
 * InitializationCodeGenerator over them.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Initialize;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;

import java.util.ArrayList;
import java.util.List;

public class InitializeCodeGenerator implements CodeGenerator<Initialize> {
    @Override
    public final void generateCode(Initialize initialize) {
        VariableNameList variables = initialize.getDestList();
        List<VariableName> variableNames = new ArrayList<>();
        for (VariableName vn = variables.getFirst(); vn != null; vn = variables.getNext())
            variableNames.add(vn);

        final InitializationInfo ii = new InitializationInfo(initialize);
        // Passing false makes any spilled deferred methods instance methods.
        final InitializationCodeGenerator icg = new InitializationCodeGenerator(false);
        icg.generateInitializerForVariableNames(ii, variableNames);
    }
}
