/*
 * A negation wrapper that renders its operand with a leading "!".
 */
package com.cymevel.vcobol.compiler;

public class WHBooleanNot extends WHBooleanBase {
    
    private final WHBoolean that;
    
    public WHBooleanNot(WHBoolean that) {
        this.that = that;
    }
    
    @Override
    public WHBoolean not() {
        return that;
    }

    @Override
    public String getAsString() {
        return "!" + that.getAsString();
    }

}
