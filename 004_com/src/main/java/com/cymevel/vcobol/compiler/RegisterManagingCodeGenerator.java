/*
 * Wraps another verb generator so each call runs inside its own register allocation group on the
 * Coder: the group is pushed before delegating and popped right after.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Verb;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class RegisterManagingCodeGenerator<V extends Verb> implements CodeGenerator<V> {

    private final CodeGenerator<V> delegate;

    public RegisterManagingCodeGenerator(CodeGenerator<V> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void generateCode(V object) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        ctx.pushRegisterAllocationGroup();
        delegate.generateCode(object);
        ctx.popRegisterAllocationGroup();
    }

}
