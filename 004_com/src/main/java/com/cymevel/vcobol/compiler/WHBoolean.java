/*
 * A boolean expression node for generated code: it renders as source text, combines into new nodes
 * and can be stored in a register.
 */
package com.cymevel.vcobol.compiler;

public interface WHBoolean {

    String getAsString();
    
    WHBooleanRegister registerize();
    
    WHBoolean equalTo(WHBoolean that);
    
    WHBoolean not();
    
    WHBoolean and(WHBoolean that);
    
    WHBoolean or(WHBoolean that);
    
    WHBoolean notEqualTo(WHBoolean that);
    
}
