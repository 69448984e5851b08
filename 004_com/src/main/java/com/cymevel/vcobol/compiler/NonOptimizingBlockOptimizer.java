package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Block;

public class NonOptimizingBlockOptimizer implements BlockOptimizer {

    @Override
    public boolean optimizeBlock(Block block) {
        // Leaves the block unchanged and reports that it does not end in an unconditional exit.
        return false; //There was no unreachable code
    }
}
