/*
 * Handles the SERVICE verb by printing only a comment into the generated code, so the verb
 * produces no executable statement.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Service;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class ServiceCodeGenerator implements CodeGenerator<Service> {

    @Override
    public final void generateCode(Service theService) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        coder.printComment("The SERVICE verb is a NO-OP");
    }

}
