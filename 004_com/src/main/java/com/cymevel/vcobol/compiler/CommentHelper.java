/*
 * Supplies the text that CodeGenerationContextImpl wraps around every comment line.
 */
package com.cymevel.vcobol.compiler;

public interface CommentHelper {
    String getCommentPrefix();
    String getCommentSuffix();
}
