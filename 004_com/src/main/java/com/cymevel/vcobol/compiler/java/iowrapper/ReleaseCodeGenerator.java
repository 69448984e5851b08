/*
 * Emits the Java statements for a COBOL RELEASE in a fixed order: any FROM operand is first moved
 * into the sort record, then, under the ABORT sort-error scheme, a runtime test of SORT-RETURN is
 * emitted, and last a releaseRecord call on the object named after the sort file's select.
 * Everything is written through the Coder obtained from Lookup.
 */
package com.cymevel.vcobol.compiler.java.iowrapper;

import com.veltera.compiler.Release;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;

public class ReleaseCodeGenerator implements CodeGenerator<Release> {
    public final void generateCode(Release release) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        // move from variable
        if (release.getFromVar() != null
                || release.getFromToken() != null)  {

            MovementCodeGenerator mcg = new MovementCodeGenerator();

            WHOperand from = new WHOperand(release.getFromVar(), release.getFromToken());
            WHOperand to = new WHOperand(new VariableName(release.getRecord()));
            // The record is the only target, so the move acts like MOVE operand TO record just
            // before the record is released.
            mcg.generateCode(from, Collections.singletonList(to));
        }

        CompilerSettings settings = Lookup.getDefault().lookup(CompilerSettings.class);
        // When SORT-RETURN holds 16 at run time, the emitted code throws SortAbort before
        // releasing. The file-sort code in SortCodeGenerator emits the matching catch under the
        // same setting.
        if (settings.getSortErrorScheme() == CompilerSettings.SortErrorScheme.ABORT) {
            WHNumber sixteen = new WHNumberConstant(16);

            VariableName sortReturn
                      = DataModelUtilities.findSpecialVariable(release, "SORT-RETURN");

            WHOperand op = new WHOperand(sortReturn);
            WHBoolean test = op.getAsWHNumber().equalTo(sixteen);

            ctx.println("if (" + test.getAsString() + ") {");
            ctx.println("throw new SortAbort();");
            ctx.println("}");
        }

        ctx.print(release.getFd().getSelect().getName());
        ctx.println(".releaseRecord();");

    }
}
