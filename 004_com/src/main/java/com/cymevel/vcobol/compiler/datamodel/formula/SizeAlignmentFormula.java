package com.cymevel.vcobol.compiler.datamodel.formula;

import com.veltera.compiler.VariableName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class returns the number of bytes that must be added to an size
 * expression to meet the alignment of an item. This class do reduction of the
 * expression with static rules.
 *
 */
public class SizeAlignmentFormula extends Formula {

    /**
     * Reduce a SizeAlignmentFormula with simplification rules. If these rules
     * cannot be applied, then a SizeAlignmentFormula is created.
     *
     * @param sizeFormula the size formula to align.
     * @param align the alignment in bytes.
     */
    public static Formula reduce(Formula sizeFormula, int align) {
        Formula ret;
        // No padding is needed for byte alignment.
        if (align == 1) {
            ret = new ConstantIntegerFormula(0);
        } else if (sizeFormula instanceof ConstantIntegerFormula) {
            ConstantIntegerFormula cif = (ConstantIntegerFormula) sizeFormula;
            int size = cif.getValue();
            // Constant sizes fold at compile time, e.g. size 10 with align 8 gives 6.
            int pack = getPackSize(size, align);
            ret = new ConstantIntegerFormula(pack);
        } else {
            ret = new SizeAlignmentFormula(sizeFormula, align);
        }
        return ret;
    }

    private int align;
    private Formula sizeFormula;

    private SizeAlignmentFormula(Formula sizeFormula, int align) {
        this.align = align;
        this.sizeFormula = sizeFormula;
    }

    @Override
    public List<VariableName> getVariableNames() {
        ArrayList<VariableName> l = new ArrayList<>();
        l.addAll(sizeFormula.getVariableNames());
        return l;
    }

    @Override
    public List<DependingOnFormula> getDependingOnFormulae() {
        ArrayList<DependingOnFormula> l = new ArrayList<>();
        l.addAll(sizeFormula.getDependingOnFormulae());
        return l;
    }

    @Override
    public List<IndexFormula> getIndexFormulae() {
        ArrayList<IndexFormula> l = new ArrayList<>();
        l.addAll(sizeFormula.getIndexFormulae());
        return l;
    }

    private static int getPackSize(int position, int align) {
        int r = position % align;
        r = align - r;
        // The final modulo turns a full align back to 0 when the size is already a multiple of
        // align.
        r = r % align;

        return r;
    }

    @Override
    public String toString() {
        // The same runtime align call as for positions is emitted, because the padding rule is
        // identical.
        return "VCobolRuntime.align(" + sizeFormula + "," + align + ")";
    }

    @Override
    public Formula replace(Formula oldF, Formula newF) {
        // Reducing after substitution folds the padding once the size becomes constant.
        return reduce(sizeFormula.replace(oldF, newF), align);
    }
}
