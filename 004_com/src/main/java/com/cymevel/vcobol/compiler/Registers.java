/*
 * Contract for handing out and taking back typed temporary variables in emitted code, scoped by
 * braces and by allocation groups.
 */
package com.cymevel.vcobol.compiler;

import java.util.Collection;

public interface Registers {

    Register allocate(ArgumentType type);

    void free(Register register);

    void free(Collection<Register> registers);

    void pushBrace();

    void popBrace();

    void popAllocationGroup();

    void pushAllocationGroup();
}
