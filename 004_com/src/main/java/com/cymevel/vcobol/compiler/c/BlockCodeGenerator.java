package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.Block;
import com.cymevel.vcobol.compiler.AbstractBlockCodeGenerator;
import com.cymevel.vcobol.compiler.CodeGenerator;

/**
 * A "block" is a collection of COBOL statements.
 */
public class BlockCodeGenerator extends AbstractBlockCodeGenerator implements
    CodeGenerator<Block> {
  /**
   * Delegates to the base generator; final so subclasses cannot replace how a block of statements
   * is emitted.
   */
  @Override
  public final void generateCode(Block b) {
    super.generateCode(b);
  }
}
