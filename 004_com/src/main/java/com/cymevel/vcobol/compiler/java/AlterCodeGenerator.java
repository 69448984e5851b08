package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Alter;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * ALTER p1 TO PROCEED TO p2: the GO TO of p1 returns its target from the variable av_p1 (see
 * GotoCodeGenerator), which now gets the id of p2.
 */
public class AlterCodeGenerator implements CodeGenerator<Alter> {

    @Override
    public void generateCode(Alter alter) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        for (Object o : alter.getAlterElements()) {
            Alter.AlterElement ae = (Alter.AlterElement) o;
            // The altered paragraph's Java name makes the variable name, which must match the one
            // GotoCodeGenerator reads.
            coder.println("av_" + ae.getThingToAlter().getParagraph().getJavaName() + " = "
                    + ae.getNewTarget().getParagraph().getIdNumber() + ";");
        }
    }
}
