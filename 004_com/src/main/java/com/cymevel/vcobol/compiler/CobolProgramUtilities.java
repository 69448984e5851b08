/*
 * Splits a program's procedure-division paragraphs into normal and declarative lists by
 * isDeclaratives, keeping their original order. Each overload taking a CobolProgram delegates to
 * the ProcedureDivision overload.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.ProcedureDivision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper methods for CobolProgram structures
 */
public class CobolProgramUtilities {
    
    private CobolProgramUtilities() {}
    
    public static List<Paragraph> getNormalParagraphs(CobolProgram cobolProgram) {
        // A missing program or procedure division yields an immutable empty list, while the normal
        // path returns a new ArrayList, so callers must not assume the result can be modified.
        if (cobolProgram==null) {
            return Collections.emptyList();
        }
        return getNormalParagraphs(cobolProgram.getProcedureDivision());
    }
    
    public static List<Paragraph> getNormalParagraphs(ProcedureDivision pd) {
        if (pd==null) {
            return Collections.emptyList();
        }
        List<Paragraph> ret = new ArrayList<>();
        Paragraph[] paragraphs = pd.getParagraphs();
        // Each paragraph lands in exactly one of the two lists, so together the two methods
        // partition the division.
        for (Paragraph p : paragraphs) {
            if (!p.isDeclaratives()) {
                ret.add(p);
            }
        }
        return ret;
    }
    
    public static List<Paragraph> getDeclarativeParagraphs(CobolProgram cobolProgram) {
        if (cobolProgram==null) {
            return Collections.emptyList();
        }
        return getDeclarativeParagraphs(cobolProgram.getProcedureDivision());
    }
    
    public static List<Paragraph> getDeclarativeParagraphs(ProcedureDivision pd) {
        if (pd==null) {
            return Collections.emptyList();
        }
        List<Paragraph> ret = new ArrayList<>();
        Paragraph[] paragraphs = pd.getParagraphs();
        for (Paragraph p : paragraphs) {
            if (p.isDeclaratives()) {
                ret.add(p);
            }
        }
        return ret;
    }
}
