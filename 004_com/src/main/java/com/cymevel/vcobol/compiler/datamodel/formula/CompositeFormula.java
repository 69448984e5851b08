/*
 * Builds binary arithmetic trees over formulas. Reduce is the only way to create one, because the
 * constructor is private, and it folds constants and drops identities as the tree is built.
 * toString renders Java-style expression text. The collector methods join the lists from both
 * operands, and replace rebuilds the tree through reduce, so a substitution can collapse the tree
 * into a constant.
 */
package com.cymevel.vcobol.compiler.datamodel.formula;

import com.veltera.compiler.VariableName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements basic algebraic operations on formulas.
 *
 */
public class CompositeFormula extends Formula {

    private Formula operand1;
    private FormulaOperation operation;
    private Formula operand2;

    private CompositeFormula(Formula operand1, FormulaOperation operation, Formula operand2) {
        this.operand1 = operand1;
        this.operation = operation;
        this.operand2 = operand2;
    }

    /**
     * Reduce a composite formula with simplification rules. If these rules
     * cannot be applied, then a composite formula is created.
     */
    public static Formula reduce(Formula operand1, FormulaOperation operation, Formula operand2) {

        // Two constants always fold here, because all five operations are covered; for example, 30
        // SUBTRACT 10 gives 20.
        if (operand1 instanceof ConstantIntegerFormula && operand2 instanceof ConstantIntegerFormula) {
            ConstantIntegerFormula cif1 = (ConstantIntegerFormula) operand1;
            ConstantIntegerFormula cif2 = (ConstantIntegerFormula) operand2;
            if (operation == FormulaOperation.ADD) {
                return new ConstantIntegerFormula(cif1.getValue() + cif2.getValue());
            } else if (operation == FormulaOperation.SUBTRACT) {
                return new ConstantIntegerFormula(cif1.getValue() - cif2.getValue());
            } else if (operation == FormulaOperation.MULTIPLY) {
                return new ConstantIntegerFormula(cif1.getValue() * cif2.getValue());
            } else if (operation == FormulaOperation.MIN) {
                return new ConstantIntegerFormula(Math.min(cif1.getValue(), cif2.getValue()));
            } else if (operation == FormulaOperation.MAX) {
                return new ConstantIntegerFormula(Math.max(cif1.getValue(), cif2.getValue()));
            }
        }

        // push constants to the right side of the formula
        if (operand1 instanceof ConstantIntegerFormula && (operation == FormulaOperation.ADD || operation == FormulaOperation.MULTIPLY)) {
            // Only ADD and MULTIPLY are swapped, so SUBTRACT keeps its order. After the swap, the
            // checks below only need to look at operand2 for a constant.
            Formula tmp = operand1;
            operand1 = operand2;
            operand2 = tmp;
        }

        if (operand2 instanceof ConstantIntegerFormula) {
            ConstantIntegerFormula cif2 = (ConstantIntegerFormula) operand2;
            // x + 0, x - 0 and x * 1 become x, and x * 0 becomes 0. A constant left of SUBTRACT,
            // as in 0 - x, stays unreduced.
            if (cif2.getValue() == 0 && operation == FormulaOperation.ADD) {
                return operand1;
            } else if (cif2.getValue() == 0 && operation == FormulaOperation.SUBTRACT) {
                return operand1;
            } else if (cif2.getValue() == 1 && operation == FormulaOperation.MULTIPLY) {
                return operand1;
            } else if (cif2.getValue() == 0 && operation == FormulaOperation.MULTIPLY) {
                return new ConstantIntegerFormula(0);
            }
        }

        // optimize imbricated adds
        if (operation == FormulaOperation.ADD && operand1 instanceof CompositeFormula) {
            // A left operand of the form (a + c1), with c1 constant, becomes (a + right) + c1,
            // which keeps constants on the outside. With a constant right operand, (a + 3) + 4
            // first becomes (a + 4) + 3 and then folds below to a + 7. With a non-constant b, (a +
            // 3) + b becomes (a + b) + 3.
            CompositeFormula cf1 = (CompositeFormula) operand1;
            if (cf1.operation == FormulaOperation.ADD) {
                if (cf1.operand2 instanceof ConstantIntegerFormula) {
                    operand1 = reduce(cf1.operand1, operation, operand2);
                    operand2 = cf1.operand2;
                    cf1 = (CompositeFormula) operand1;
                }

                if (operand2 instanceof ConstantIntegerFormula && cf1.operand2 instanceof ConstantIntegerFormula) {
                    // The two constants are added first, then added to the inner operand, so each
                    // nesting level keeps at most one constant.
                    return reduce(cf1.operand1, FormulaOperation.ADD, reduce(operand2, FormulaOperation.ADD, cf1.operand2));
                }
            }
        }

        // No rule applied, so the operation is kept as a tree node.
        return new CompositeFormula(operand1, operation, operand2);
    }

    @Override
    public String toString() {
        String ret = null;
        if (operation == FormulaOperation.MIN) {
            // The MIN and MAX symbols are words, not Java operators, so those two are printed as
            // method calls. The other operations print as parenthesized infix.
            ret = "Math.min(" + operand1 + "," + operand2 + ")";
        } else if (operation == FormulaOperation.MAX) {
            ret = "Math.max(" + operand1 + "," + operand2 + ")";
        } else {
            ret = "(" + operand1 + operation.getSymbol() + operand2 + ")";
        }
        return ret;
    }

    @Override
    public List<VariableName> getVariableNames() {
        ArrayList<VariableName> l = new ArrayList<>();
        // Lists are joined left then right, and duplicates are kept.
        l.addAll(operand1.getVariableNames());
        l.addAll(operand2.getVariableNames());
        return l;
    }

    @Override
    public List<DependingOnFormula> getDependingOnFormulae() {
        ArrayList<DependingOnFormula> l = new ArrayList<>();
        l.addAll(operand1.getDependingOnFormulae());
        l.addAll(operand2.getDependingOnFormulae());
        return l;
    }

    @Override
    public List<IndexFormula> getIndexFormulae() {
        ArrayList<IndexFormula> l = new ArrayList<>();
        l.addAll(operand1.getIndexFormulae());
        l.addAll(operand2.getIndexFormulae());
        return l;
    }

    @Override
    public Formula replace(Formula oldF, Formula newF) {
        // Rebuilding through reduce means that replacing a variable with a constant folds the tree
        // again.
        return reduce(operand1.replace(oldF, newF), operation, operand2.replace(oldF, newF));
    }

}
