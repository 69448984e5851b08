/*
 * Handles CONTINUE statements by emitting nothing, so they add no output.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Continue;

public class ContinueCodeGenerator implements CodeGenerator<Continue> {

	public final void generateCode(Continue ce) {
		// CONTINUE generates no code
	}
}
