/*
 * Declares one operation applied to a compiler Block, reporting a boolean outcome.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Block;

public interface BlockOptimizer {
    boolean optimizeBlock(Block block);
}
