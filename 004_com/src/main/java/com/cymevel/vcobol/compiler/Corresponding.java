/*
 * Applies a pairwise operation to the matching subordinate items of two group variables. process
 * resolves both names to their declarations and walks their child lists recursively, pairing
 * children by name and excluding FILLER, OCCURS, REDEFINES and RENAMES items. Matching group pairs
 * are descended into, and matching elementary pairs are handed to the subclass. A subclass decides
 * through canBeOperatedOn whether a pair qualifies and emits the work in performOperation; done is
 * called once after the whole walk.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.SubscriptList;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableDeclarationList;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.GroupItem;
import com.cymevel.vcobol.compiler.datamodel.Item;

import java.util.HashSet;
import java.util.Set;

public abstract class Corresponding
{
    /**
     * Source group name; its subscripts are reused for every item paired beneath it.
     */
    private final VariableName fromName;
    private final VariableName toName;

    public Corresponding(VariableName fromName, VariableName toName)
    {
        this.fromName = fromName;
        this.toName = toName;
    }

    /**
     * Entry point. The subscripts of the two top-level names are passed unchanged through every
     * level of recursion, so nested items carry their top-level parent's subscripts.
     */
    public final void process()
    {
        VariableDeclaration fromVd = fromName.getVarDecl();
        VariableDeclaration toVd = toName.getVarDecl();
        VariableDeclarationList fromVdl = fromVd.getChildren();
        VariableDeclarationList toVdl = toVd.getChildren();

        moveCorrespondingChildren(fromVdl, toVdl,
                fromName.getIndexes(), toName.getIndexes());

        // Called once, after pairs at every depth have been handled.
        done();
    }

    /**
     * Handles one level of the two child lists. It first collects names that repeat within either
     * list, so that elementary operations on those names can be skipped. Example: FROM children A,
     * B, A and TO children A, C give disallowed {A}; B finds no partner and the A pair is skipped.
     */
    private void moveCorrespondingChildren(
            VariableDeclarationList fromVdl, VariableDeclarationList toVdl,
            SubscriptList fromIndices, SubscriptList toIndices)
    {
        // Determine if there are any to exclude, if names are
        // repeated within the FROM or TO lists.
        Set<String> disallowedNames = new HashSet<String>();
        Set<String> tmpNames = new HashSet<String>();
        for (VariableDeclaration vd = fromVdl.getFirst();
             vd != null;
             vd = fromVdl.getNext())
        {
            if (tmpNames.contains(vd.getName()))
            {
                disallowedNames.add(vd.getName());
            }
            else
            {
                tmpNames.add(vd.getName());
            }
        }
        // Cleared before the TO list is scanned, so a name seen in FROM is not mistaken for a
        // repeat in TO.
        tmpNames.clear();
        for (VariableDeclaration vd = toVdl.getFirst();
             vd != null;
             vd = toVdl.getNext())
        {
            if (tmpNames.contains(vd.getName()))
            {
                disallowedNames.add(vd.getName());
            }
            else
            {
                tmpNames.add(vd.getName());
            }
        }

        // Each FROM child is compared against the TO children in order. The break below means only
        // the first qualifying TO child is used.
        for (VariableDeclaration vdFrom = fromVdl.getFirst();
             vdFrom != null;
             vdFrom = fromVdl.getNext())
        {
            for (VariableDeclaration vdTo = toVdl.getFirst();
                 vdTo != null;
                 vdTo = toVdl.getNext())
            {
                if (basicallyCorrespond(vdFrom, vdTo))
                {
                    if (bothElementary(vdFrom, vdTo))
                    {
                        // The duplicate check applies only to elementary pairs; group pairs whose
                        // name repeats are still descended into.
                        if (!disallowedNames.contains(vdFrom.getName()))
                        {
                            moveCorrespondingElementary(vdFrom, vdTo,
                                    fromIndices, toIndices);
                        }
                        // Breaks even when the pair was skipped, so a later TO child with the same
                        // name is not tried.
                        break;
                    }
                    else
                    if (bothNotElementary(vdFrom, vdTo))
                    {
                        VariableDeclarationList fromChildren = vdFrom.getChildren();
                        VariableDeclarationList toChildren = vdTo.getChildren();
                        // Recursion passes the same subscript lists rather than building
                        // subscripts for the child level.
                        moveCorrespondingChildren(fromChildren, toChildren,
                                fromIndices, toIndices);
                        break;
                    }
                    else
                    {
                        // do NOT take possible action (mis-matching children)
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Hook that lets the subclass reject a pair that already corresponds by name, before any
     * operand is built.
     */
    protected abstract boolean canBeOperatedOn(VariableDeclaration vdFrom, VariableDeclaration vdTo,
            SubscriptList fromIndices, SubscriptList toIndices);

    protected abstract void performOperation(WHOperand opA, WHOperand opB);

    protected abstract void done();

    /**
     * Builds fresh VariableName objects for both items, copies in the top-level subscripts, wraps
     * them as operands and passes them to performOperation in FROM, TO order.
     */
    private void moveCorrespondingElementary(
            VariableDeclaration vdFrom, VariableDeclaration vdTo,
            SubscriptList fromIndices, SubscriptList toIndices)
    {
        if (canBeOperatedOn(vdFrom, vdTo, fromIndices, toIndices))
        {
            VariableName vnA = new VariableName(vdFrom);
            vnA.setIndexes(fromIndices);
            VariableName vnB = new VariableName(vdTo);
            vnB.setIndexes(toIndices);

            WHOperand opA = new WHOperand(vnA);
            WHOperand opB = new WHOperand(vnB);

            performOperation(opA, opB);
        }
    }

    /**
     * Names must match exactly (String.equals, so case matters), and neither item may be FILLER,
     * have an OCCURS minimum above zero, REDEFINES another item or contain RENAMES.
     */
    private static boolean basicallyCorrespond(
            VariableDeclaration vd1, VariableDeclaration vd2)
    {
        if (!vd1.getName().equals(vd2.getName()))
        {
            return false;
        }

        if (vd1.isFiller() || vd2.isFiller())
        {
            return false;
        }

        // Items with OCCURS do not correspond
        if (vd1.getOccursMin() > 0 || vd2.getOccursMin() > 0)
        {
            return false;
        }

        // REDEFINES items do not correspond
        if (vd1.getRedefines() != null || vd2.getRedefines() != null)
        {
            return false;
        }

        // Items containing RENAMES do not correspond
        if (vd1.containsRenames() || vd2.containsRenames())
        {
            return false;
        }

        return true;
    }

    /**
     * The metadata is cast to Item; anything other than a GroupItem counts as elementary, and so
     * does null.
     */
    private static boolean isElementary(VariableDeclaration vd)
    {
        Item item = (Item)vd.getMetaData();
        return !(item instanceof GroupItem);
    }

    /**
     * Returns true when at least one of the two items is elementary.
     */
    private static boolean bothElementary(
            VariableDeclaration vd1, VariableDeclaration vd2)
    {
        if (isElementary(vd1) || isElementary(vd2))
        {
            return true;
        }
        return false;
    }

    private static boolean bothNotElementary(
            VariableDeclaration vd1, VariableDeclaration vd2)
    {
        if (isElementary(vd1) || isElementary(vd2))
        {
            return false;
        }
        return true;
    }
}
