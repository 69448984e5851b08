package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.AbstractGobackCodeGenerator;

/**
 * All GOBACK generation comes from the abstract base class.
 */
public class GobackCodeGenerator extends AbstractGobackCodeGenerator {
}
