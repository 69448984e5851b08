/*
 * Closes the labeled block opened by the matching start and clears the active next-sentence target
 * on the grandparent. Statements after the block then no longer refer to it.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.NextSentenceBlock;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class NextSentenceBlockEndCodeGenerator implements CodeGenerator<NextSentenceBlock.End> {
    @Override
    public final void generateCode(final NextSentenceBlock.End nsbe) {
        final Coder ctx = Lookup.getDefault().lookup(Coder.class);
        // Closes the labeled block only where the start generator opened it.
        if (nsbe.getStart().getDeferredMethodId() == nsbe.getDeferredMethodId()) {
            ctx.println("}");
        }
        // The target is cleared even when no brace was printed, because the start generator sets
        // it in every case.
        nsbe.getParent().getParent().setActNextSentence(null);
    }
}
