/*
 * The contract for emitting a generated method that writes literal characters into a chunk at a
 * position. It carries a block size, a per-method size limit and a has-literals flag.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;

public interface LiteralEmitter {
    public int getMethodMaxSize();
    public int getBlockSize(); // 1 = LiteralEmitterAsByte, 4=LiteralEmitterAsInt, 8=LiteralEmitterAsLong, ...
    public void emit(String methodName, ChunkDescriptor cd, int position, CharSequence chars);
    public void setHasLiterals(boolean b);
    public boolean getHasLiterals();
}
