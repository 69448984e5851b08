/*
 * A boolean node whose value is already held in a register; it renders as the register name.
 */
package com.cymevel.vcobol.compiler;

public class WHBooleanRegister extends WHBooleanBase {

    private final Register r;
    
    public WHBooleanRegister(Register r) {
        this.r = r;
    }

    @Override
    public WHBooleanRegister registerize() {
        return this;
    }

    @Override
    public String getAsString() {
        return r.getName();
    }
    
}
