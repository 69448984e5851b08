package com.cymevel.vcobol.compiler;

/**
 * <p>Interface to the object responsible for generating code.</p>
 * 
 * <p>Essentially, given a node type &lt;T&gt; in the AST, a CodeGenerator
 * implementation will be used to generate a <i>sequence of logical instructions</i>
 * given the context. In most cases this instruction list is simply a simple
 * translation of the COBOL instruction given to the appropriate Java.</p>
 */
public interface CodeGenerator<T> {
    /**
      * Generates code for a given node
      */
    void generateCode(T object);
}
