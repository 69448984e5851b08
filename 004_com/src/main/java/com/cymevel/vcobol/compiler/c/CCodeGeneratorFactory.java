/*
 * Registers the generators used for C output, keyed by the COBOL syntax class each one handles.
 * The base factory fills its entries first, then this class adds one generator instance per class.
 * That instance serves every node of its class. Some entries, such as Add, IdentificationDivision
 * and Perform, use generators from the shared compiler package rather than C-specific ones.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.Add;
import com.veltera.compiler.Block;
import com.veltera.compiler.Call;
import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Display;
import com.veltera.compiler.Goback;
import com.veltera.compiler.IdentificationDivision;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.Perform;
import com.veltera.compiler.ProcedureDivision;
import com.veltera.compiler.Set;
import com.cymevel.vcobol.compiler.AddCodeGenerator;
import com.cymevel.vcobol.compiler.BaseCodeGeneratorFactory;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.IdentificationDivisionCodeGenerator;
import com.cymevel.vcobol.compiler.PerformCodeGenerator;

import java.util.Map;

public class CCodeGeneratorFactory extends BaseCodeGeneratorFactory {
  @Override
  protected void initializeGenerators(Map<Class, CodeGenerator> map) {
    // Runs before the puts below, so these entries are added after the base set.
    super.initializeGenerators(map);
    put(map, Goback.class, new GobackCodeGenerator());
    put(map, Add.class, new AddCodeGenerator());
    put(map, Block.class, new BlockCodeGenerator());
    put(map, Call.class, new CCallCodeGenerator());
    put(map, CobolProgram.class, new CobolProgramCodeGenerator());
    put(map, IdentificationDivision.class, new IdentificationDivisionCodeGenerator());
    put(map, Paragraph.class, new ParagraphCodeGenerator());
    put(map, ProcedureDivision.class, new ProcedureDivisionCodeGenerator());
    put(map, Perform.class, new PerformCodeGenerator());
    put(map, Display.class,new DisplayCodeGenerator());
    put(map, Set.class, new SetCodeGenerator());
  }
}
