package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Cancel;
import com.veltera.compiler.Token;
import com.veltera.compiler.TokenList;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VariableNameList;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * CANCEL: each named program goes back to its initial state through VCobolRuntime.cancel, which
 * leaves a program that is not loaded or still active alone.
 */
public class CancelCodeGenerator implements CodeGenerator<Cancel> {

    @Override
    public final void generateCode(Cancel cancel) {
        // Literal names are cancelled first, then names held in variables, each group in source
        // order.
        TokenList tokens = cancel.getNameTokens();
        for (Token tk = tokens.getFirst(); tk != null; tk = tokens.getNext()) {
            generateCancel(new WHOperand(tk).getAsWHBytes());
        }
        VariableNameList vars = cancel.getNameVars();
        for (VariableName vn = vars.getFirst(); vn != null; vn = vars.getNext()) {
            generateCancel(new WHOperand(vn).getAsWHBytes());
        }
    }

    private static void generateCancel(WHBytes name) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        // The name is the item's bytes over its full size, made into a String with the platform
        // default charset.
        coder.println("VCobolRuntime.cancel(new String(" + name.getChunkName() + ".getAsByteArray("
                + name.getPosition().getAsString() + ", " + name.getSize().getAsString() + ")));");
    }
}
