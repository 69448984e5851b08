package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Block;
import com.cymevel.vcobol.compiler.AbstractBlockCodeGenerator;
import com.cymevel.vcobol.compiler.CodeGenerator;

/**
 * A "block" is a collection of COBOL statements.
 */
public class BlockCodeGenerator extends AbstractBlockCodeGenerator implements CodeGenerator<Block> {
  /**
   * Final so no subclass changes how a block is generated; the work is in
   * AbstractBlockCodeGenerator.
   */
  @Override
  public final void generateCode(Block b) {
    super.generateCode(b);
  }
}
