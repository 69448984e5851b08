package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Block;
import com.veltera.compiler.Evaluate;
import com.veltera.compiler.EvaluateSuObject;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.CodeGeneratorFactory;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.ConditionCodeGenerator;
import com.cymevel.vcobol.compiler.SimpleConditionCodeGenerator;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHBooleanConst;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.List;

/**
 * EVALUATE: each WHEN becomes "if (condition) { block } else { next WHEN ... }", so the
 * condition of a WHEN is worked out only when the ones before it failed. A WHEN without
 * statements shares the block of the WHEN after it. Condition subjects are worked out once.
 */
public class EvaluateCodeGenerator implements CodeGenerator<Evaluate> {

    /** Relational operators of SimpleConditionCodeGenerator.evaluate. */
    private static final int EQUAL = 1;
    private static final int GREATER_OR_EQUAL = 3;
    private static final int LESS_OR_EQUAL = 4;

    @Override
    public void generateCode(Evaluate evaluate) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        List<EvaluateSuObject> subjects = toList(evaluate.getSubjectSet());
        List<EvaluateSuObject> objects = toList(evaluate.getObjectSet());
        WHBoolean[] subjectConditions = new WHBoolean[subjects.size()];
        for (int i = 0; i < subjects.size(); i++) {
            EvaluateSuObject su = subjects.get(i);
            // Worked out and kept in a register before any WHEN, so every WHEN tests the same
            // value.
            if (su.getType() == Evaluate.EVAL_COND) {
                subjectConditions[i] = new ConditionCodeGenerator().evaluate(su.getCond()).registerize();
            }
        }
        SimpleConditionCodeGenerator sccg = new SimpleConditionCodeGenerator();
        // Counts the open else blocks, which are all closed after the last WHEN.
        int open = 0;
        WHBoolean pending = null;
        int i = 0;
        while (i < objects.size()) {
            // one WHEN: an object for each subject, or a single OTHER
            WHBoolean when = WHBooleanConst.TRUE;
            EvaluateSuObject last = null;
            // One object per subject makes one WHEN, and OTHER ends it early; i runs through the
            // flat object list across WHENs.
            for (int s = 0; s < subjects.size() && i < objects.size(); s++) {
                EvaluateSuObject ob = objects.get(i++);
                last = ob;
                if (ob.getType() == Evaluate.EVAL_OTHER) {
                    break;
                }
                when = when.and(match(sccg, subjects.get(s), subjectConditions[s], ob));
            }
            // WHENs with empty blocks are ORed together so they share the next non-empty block.
            pending = pending == null ? when : pending.or(when);
            Block block = last.getBlock();
            // An empty block on the last WHEN is still emitted, so its pending condition is not
            // lost.
            if (block != null && block.isEmpty() && i < objects.size()) {
                continue;
            }
            // WHEN 1 WHEN 2 with one block on a subject a gives a single test of a = 1 or a = 2.
            coder.println("if (" + pending.getAsString() + ") {");
            if (block != null) {
                Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(block);
            }
            // Each WHEN leaves an else open, so a later WHEN runs only when the earlier ones
            // failed.
            coder.println("} else {");
            open++;
            pending = null;
        }
        for (; open > 0; open--) {
            coder.println("}");
        }
    }

    private static WHBoolean match(SimpleConditionCodeGenerator sccg, EvaluateSuObject su, WHBoolean suCondition,
            EvaluateSuObject ob) {
        WHBoolean ret;
        switch (ob.getType()) {
            case Evaluate.EVAL_TRUE:
                ret = subjectAsCondition(su, suCondition);
                break;
            case Evaluate.EVAL_FALSE:
                ret = subjectAsCondition(su, suCondition).not();
                break;
            case Evaluate.EVAL_EXPR:
                if (ob.getExprThru() != null) {
                    // THRU is inclusive: 1 THRU 5 matches a subject that is at least 1 and at most
                    // 5.
                    ret = sccg.evaluate(su.getExpr(), ob.getExpr(), GREATER_OR_EQUAL)
                            .and(sccg.evaluate(su.getExpr(), ob.getExprThru(), LESS_OR_EQUAL));
                } else {
                    ret = sccg.evaluate(su.getExpr(), ob.getExpr(), EQUAL);
                }
                break;
            case Evaluate.EVAL_COND: {
                WHBoolean c = new ConditionCodeGenerator().evaluate(ob.getCond());
                if (su.getType() == Evaluate.EVAL_TRUE) {
                    ret = c;
                } else if (su.getType() == Evaluate.EVAL_FALSE) {
                    ret = c.not();
                } else {
                    // A condition matches a condition subject when both have the same truth value.
                    ret = suCondition.notEqualTo(c).not();
                }
                break;
            }
            case Evaluate.EVAL_PARTCOND:
                ret = new ConditionCodeGenerator().evaluate(ob.getCond());
                break;
            default:
                // Any other object type matches every subject.
                ret = WHBooleanConst.TRUE;
                break;
        }
        // A NOT on either the object or the subject inverts the match; NOTs on both cancel out.
        if (ob.isNot() ^ su.isNot()) {
            ret = ret.not();
        }
        return ret;
    }

    private static WHBoolean subjectAsCondition(EvaluateSuObject su, WHBoolean suCondition) {
        // TRUE and FALSE subjects become constants, so the match depends on the object alone.
        if (su.getType() == Evaluate.EVAL_TRUE) {
            return WHBooleanConst.TRUE;
        } else if (su.getType() == Evaluate.EVAL_FALSE) {
            return WHBooleanConst.FALSE;
        }
        return suCondition;
    }

    private static List<EvaluateSuObject> toList(VerbList vl) {
        List<EvaluateSuObject> ret = new ArrayList<EvaluateSuObject>();
        for (Verb v = vl.getFirst(); v != null; v = vl.getNext()) {
            ret.add((EvaluateSuObject) v);
        }
        return ret;
    }
}
