/*
 * Holds the default combinators shared by the boolean nodes. The not, and, or, equalTo and
 * notEqualTo methods build WHBooleanNot or WHBooleanComposite wrappers. The registerize method
 * emits an assignment into a newly allocated boolean register.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;

public abstract class WHBooleanBase implements WHBoolean {

    @Override
    public WHBoolean not() {
        return new WHBooleanNot(this);
    }
    
    @Override
    public WHBoolean and(WHBoolean that) {
        // A constant right operand takes the call instead, so WHBooleanConst can fold it away; for
        // example, x.and(TRUE) yields x rather than a composite node.
        if(that instanceof WHBooleanConst) {
            return that.and(this);
        }

        return new WHBooleanComposite(this, that, WHBooleanComposite.Operation.AND);
    }
    
    @Override
    public WHBoolean or(WHBoolean that) {
        if(that instanceof WHBooleanConst) {
            return that.or(this);
        }

        return new WHBooleanComposite(this, that, WHBooleanComposite.Operation.OR);
    }
    
    @Override
    public WHBoolean equalTo(WHBoolean that) {
        if(that instanceof WHBooleanConst) {
            return that.equalTo(this);
        }

        return new WHBooleanComposite(this, that, WHBooleanComposite.Operation.EQUAL_TO);
    }
    
    @Override
    public WHBoolean notEqualTo(WHBoolean that) {
        if(that instanceof WHBooleanConst) {
            return that.notEqualTo(this);
        }

        return new WHBooleanComposite(this, that, WHBooleanComposite.Operation.NOT_EQUAL_TO);
    }

    @Override
    public WHBooleanRegister registerize() {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        Register r = coder.allocateRegister(ArgumentType.BOOLEAN);
        WHBooleanRegister ret = new WHBooleanRegister(r);
        // The expression text is printed once through the Coder; the returned node then renders as
        // just the register name.
        coder.println(r.getName() + " = " + getAsString() + ";");
        return ret;
    }

}
