package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;

/**
 *
 * Defines a feature that is not supported yet.
 */
public class FeatureNotYetSupportedException extends FeatureNotSupportedException {

    public FeatureNotYetSupportedException(String s, Token tk) {
        // The prefix then goes through the parent constructor, so the message gets both prefixes.
        super("Feature not yet supported in vCobol: " + s, tk);
    }
}
