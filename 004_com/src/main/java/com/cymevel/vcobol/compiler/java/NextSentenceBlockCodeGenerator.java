/*
 * Opens a Java labeled block named after the block, which a break with that label can leave. It
 * also records this block as the active next-sentence target on its grandparent.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.NextSentenceBlock;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class NextSentenceBlockCodeGenerator implements CodeGenerator<NextSentenceBlock> {
    @Override
    public final void generateCode(final NextSentenceBlock nsb) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);

        // The label is printed only when the matching end falls in the same deferred method, since
        // a Java labeled block cannot span two methods.
        if (nsb.getEnd().getDeferredMethodId() == nsb.getDeferredMethodId()) {
            ctx.println(nsb.getName() + ": {");
        }

        nsb.getParent().getParent().setActNextSentence(nsb);
    }
}
