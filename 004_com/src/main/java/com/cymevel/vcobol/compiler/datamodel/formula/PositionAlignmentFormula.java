package com.cymevel.vcobol.compiler.datamodel.formula;

import com.veltera.compiler.VariableName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class returns the number of bytes that must be added to an position
 * expression to meet the alignment of an item. This class do reduction of the
 * expression with static rules.
 *
 */
public class PositionAlignmentFormula extends Formula {

    private int align;
    private Formula positionFormula;

    private PositionAlignmentFormula(Formula positionFormula, int align) {
        this.align = align;
        this.positionFormula = positionFormula;
    }

    /**
     * Reduce a {@link PositionAlignmentFormula} with simplification rules. If
     * these rules cannot be applied, then a {@link PositionAlignmentFormula} is
     * created.
     */
    public static Formula reduce(Formula positionFormula, int align) {
        Formula ret;
        // Alignment 1 never needs padding.
        if (align == 1) {
            ret = new ConstantIntegerFormula(0);
        } else if (positionFormula instanceof ConstantIntegerFormula) {
            ConstantIntegerFormula cif = (ConstantIntegerFormula) positionFormula;
            int pos = cif.getValue();
            // A constant position is folded now; otherwise the padding is computed at run time by
            // the generated align call.
            int pack = getPackSize(pos, align);
            ret = new ConstantIntegerFormula(pack);
        } else {
            ret = new PositionAlignmentFormula(positionFormula, align);
        }
        return ret;
    }

    @Override
    public List<VariableName> getVariableNames() {
        ArrayList<VariableName> l = new ArrayList<>();
        l.addAll(positionFormula.getVariableNames());
        return l;
    }

    @Override
    public List<DependingOnFormula> getDependingOnFormulae() {
        ArrayList<DependingOnFormula> l = new ArrayList<>();
        l.addAll(positionFormula.getDependingOnFormulae());
        return l;
    }

    @Override
    public List<IndexFormula> getIndexFormulae() {
        ArrayList<IndexFormula> l = new ArrayList<>();
        l.addAll(positionFormula.getIndexFormulae());
        return l;
    }

    @Override
    public String toString() {
        return "VCobolRuntime.align(" + positionFormula + "," + align + ")";
    }

    private static int getPackSize(int position, int align) {
        // Bytes up to the next multiple of align: position 13, align 4 gives 13 % 4 = 1, 4 - 1 =
        // 3, 3 % 4 = 3; position 12 gives 4 % 4 = 0.
        int r = position % align;
        r = align - r;
        r = r % align;

        return r;
    }

    @Override
    public Formula replace(Formula oldF, Formula newF) {
        // Reducing again lets a substituted constant position fold to a number.
        return reduce(positionFormula.replace(oldF, newF), align);
    }
}
