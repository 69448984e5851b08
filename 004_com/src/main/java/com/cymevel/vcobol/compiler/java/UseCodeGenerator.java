package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Use;
import com.cymevel.vcobol.compiler.CodeGenerator;

/**
 * Code generator for the USE statement.
 */
public class UseCodeGenerator implements CodeGenerator<Use> {
    /**
     * USE emits no code here.
     */
    @Override
    public final void generateCode(Use use) {
        // Non genera nulla
    }
}
