/*
 * In debug mode, records the PROGRAM-ID's file number and line with the shared
 * DebugCobolProgramCodeGenerator.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.IdentificationDivision;
import com.cymevel.vcobol.compiler.java.DebugCobolProgramCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class IdentificationDivisionCodeGenerator implements CodeGenerator<IdentificationDivision> {

    public void generateCode(IdentificationDivision id) {
        
        CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);

        // Otherwise nothing is recorded and no code is emitted.
        if(cs.getDebugMode() == CompilerSettings.DebugMode.ON ) {
            DebugCobolProgramCodeGenerator dcpcg = Lookup.getDefault().lookup(DebugCobolProgramCodeGenerator.class);

            int fileNumber = id.getProgramIdFileNumber();
            int lineNumber = id.getProgramId().getFLN();

            dcpcg.setProgramIDLocation(fileNumber, lineNumber);
        }

    }
}
