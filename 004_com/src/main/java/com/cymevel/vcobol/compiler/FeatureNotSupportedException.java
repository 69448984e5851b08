package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;

/**
 *
 * Specifies that the feature is not supported.
 */
public class FeatureNotSupportedException extends WHCompilerException {

    public FeatureNotSupportedException(String s, Token tk) {
        // Prefixes the message so it identifies the failure; the token marks the source position.
        super("Feature not supported: " + s, tk);
    }
}
