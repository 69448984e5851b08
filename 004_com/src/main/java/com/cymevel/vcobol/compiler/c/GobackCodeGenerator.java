/*
 * Supplies this back end's GOBACK generator, unchanged from AbstractGobackCodeGenerator.
 */
package com.cymevel.vcobol.compiler.c;

import com.cymevel.vcobol.compiler.AbstractGobackCodeGenerator;

public class GobackCodeGenerator extends AbstractGobackCodeGenerator {
}
