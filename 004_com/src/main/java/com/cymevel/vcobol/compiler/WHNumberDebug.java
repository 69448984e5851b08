/*
 * Number backed by a variable declaration that offers no byte view: getWHBytes throws. Size and
 * position formulas come from the parent class with their ODO terms expanded by ODOHelper.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class WHNumberDebug extends WHNumberVarDecl {
    public WHNumberDebug(VariableDeclaration variableDeclaration) {
        // Sets up the inherited state from the declaration before any formula is requested.
        init(variableDeclaration);
    }

    @Override
    protected WHBytes getWHBytes() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Formula getSizeFormula() {
        // The size is the element size from the parent class, not its full size.
        Formula f = super.getElementSizeFormula();
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // ODO references in the formula are expanded before it is returned.
        f = ODOHelper.expandODOs(f);
        return f;
    }

    @Override
    public Formula getPositionFormula() {
        Formula f = super.getPositionFormula();
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // The parent's position formula gets the same ODO expansion as the size.
        f = ODOHelper.expandODOs(f);
        return f;
    }
}
