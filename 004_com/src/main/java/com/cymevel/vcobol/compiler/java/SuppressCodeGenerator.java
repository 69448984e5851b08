/*
 * Handles the Suppress statement by printing no Java code at all, leaving output unchanged.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Suppress;
import com.cymevel.vcobol.compiler.CodeGenerator;

public class SuppressCodeGenerator implements CodeGenerator<Suppress> {

    @Override
    public final void generateCode(Suppress suppress) {
        // empty
    }
    
}
