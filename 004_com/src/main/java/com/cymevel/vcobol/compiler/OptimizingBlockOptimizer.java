/*
 * Deletes verbs that control can never reach in a block. Verbs are walked in order until one is
 * found that always leaves the flow (GOBACK, EXIT SECTION, PARAGRAPH or PERFORM, GO TO without
 * DEPENDING, STOP RUN) or a compound verb whose every branch does. Each verb after it is removed,
 * and a comment naming it is printed through the Coder from the default Lookup. Nested blocks are
 * processed recursively, and the result, true when a block ends still deleting, lets a parent
 * decide whether its branches all leave.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Block;
import com.veltera.compiler.Entry;
import com.veltera.compiler.Evaluate;
import com.veltera.compiler.EvaluateSuObject;
import com.veltera.compiler.Exit;
import com.veltera.compiler.Goback;
import com.veltera.compiler.Goto;
import com.veltera.compiler.If;
import com.veltera.compiler.NextSentence;
import com.veltera.compiler.NextSentenceBlock;
import com.veltera.compiler.OnSizeError;
import com.veltera.compiler.OnSizeErrorProvider;
import com.veltera.compiler.Perform;
import com.veltera.compiler.Return;
import com.veltera.compiler.Stop;
import com.veltera.compiler.Strings;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.veltera.compiler.Xml;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class OptimizingBlockOptimizer implements BlockOptimizer {

    /**
     * Holds the pattern of the comment written for each deleted verb, filled with file name, FLN
     * and keyword text.
     */
    private static final ResourceBundle BUNDLE =
            ResourceBundle.getBundle("com.cymevel.vcobol.compiler.java.resources"); //$NON-NLS-1$

    @Override
    public boolean optimizeBlock(Block block) {
        VerbList verbs = block.getVerbs();
        Verb verb = verbs.getFirst();
        // Set to each verb that is kept; the walk also ends if it comes back to that verb.
        Verb lastVerbToKeep = null;
        boolean delete = false;
        // True while inside a NextSentenceBlock whose opening marker was deleted, so its matching
        // End is deleted as well.
        boolean deleteNSB = false;
        while (verb != null && verb != lastVerbToKeep) {
            if (delete) {
                if (verb instanceof NextSentenceBlock) {
                    deleteNSB = true;
                    // The value returned by deleteCurrent is the next verb to examine, so deleting
                    // branches never call getNext.
                    verb = verbs.deleteCurrent();
                } else if (verb instanceof NextSentenceBlock.End) {
                    if (deleteNSB) {
                        deleteNSB = false;
                        verb = verbs.deleteCurrent();
                    } else {
                        // An End whose opening marker was kept is kept too and turns deletion off,
                        // so the verbs after it survive.
                        delete = false;
                    }
                } else if (verb instanceof Entry) {
                    // An entry point can be reached from outside, so deletion stops here.
                    delete = false;
                    final Entry entry = (Entry) verb;
                    entry.setCallRequired(false);
                } else {
                    // Verbs without a keyword token are deleted without a comment.
                    if (verb.getKeyWord() != null) {
                        final String message = BUNDLE.getString("optimizer.deleting.comment"); //$NON-NLS-1$
                        final String s = MessageFormat.format(message,
                                verb.getKeyWord().getFileName(),
                                verb.getKeyWord().getFLN(),
                                verb.getKeyWord().getPlain());
                        final Coder coder = Lookup.getDefault().lookup(Coder.class);
                        coder.printComment(s);
                    }
                    verb = verbs.deleteCurrent();
                }
            } else {
                if (verb instanceof Goback) {
                    delete = true;
                } else if (verb instanceof Exit) {
                    final Exit exit = (Exit) verb;
                    // A plain EXIT does nothing, so only these three forms start deletion.
                    if (exit.isExitSection() || exit.isExitParagraph() || exit.isExitPerform()) {
                        delete = true;
                    }
                } else if (verb instanceof Goto) {
                    final Goto theGoto = (Goto) verb;
                    // GO TO with DEPENDING ON falls through to the next verb when its value is out
                    // of range, so only the plain form counts.
                    if (theGoto.getDepending() == null) {
                        delete = true;
                    }
                } else if (verb instanceof Stop) {
                    final Stop stop = (Stop) verb;
                    // Other STOP forms let execution continue, so only STOP RUN counts.
                    if (stop.isStopRun()) {
                        delete = true;
                    }
                } else if (verb instanceof If) {
                    final If theIf = (If) verb;
                    final Block ifBlock = theIf.getIfBlock();
                    final NextSentence ns = theIf.getNextSentence();
                    final boolean ifOptimized;
                    if (ifBlock != null) {
                        ifOptimized = optimizeBlock(ifBlock);
                    } else { // NEXT SENTENCE leaves the current sentence
                        ifOptimized = ns != null;
                    }
                    final boolean elseOptimized;
                    // Without ELSE the false case falls through, so IF X GOBACK END-IF never
                    // starts deletion: ifOptimized is true but elseOptimized is false.
                    if (theIf.hasElse()) {
                        final Block elseBlock = theIf.getElseBlock();
                        if (elseBlock != null) {
                            elseOptimized = optimizeBlock(elseBlock);
                        } else {
                            elseOptimized = ns != null;
                        }
                    } else {
                        elseOptimized = false;
                    }
                    delete = ifOptimized && elseOptimized;
                } else if (verb instanceof OnSizeErrorProvider) {
                    final OnSizeErrorProvider theProvider = (OnSizeErrorProvider) verb;
                    final OnSizeError ose = theProvider.getOnSizeError();
                    // Every size-error block must end the flow, and a null one counts as falling
                    // through; the recursive call comes before &&, so each non-null block is still
                    // processed after b turns false.
                    if (ose != null && ose.getBlocks() != null) {
                        boolean b = true;
                        for (final Block sizeErrorBlock : ose.getBlocks()) {
                            if (sizeErrorBlock == null) {
                                b = false;
                            } else {
                                b = optimizeBlock(sizeErrorBlock) && b;
                            }
                        }
                        delete = b;
                    }
                } else if (verb instanceof Strings) {
                    final Strings theString = (Strings) verb;
                    final Block ob = theString.getOverflowBlock();
                    final Block nob = theString.getNotOverflowBlock();
                    boolean b = false;
                    // Both branches must end the flow; a lone branch is still optimized inside,
                    // but its result is ignored because the missing branch falls through.
                    if (ob != null && nob != null) {
                        b = optimizeBlock(ob);
                        b = optimizeBlock(nob) && b;
                    } else if (ob != null) {
                        optimizeBlock(ob);
                    } else if (nob != null) {
                        optimizeBlock(nob);
                    }
                    delete = b;
                } else if (verb instanceof Xml) {
                    final Xml theString = (Xml) verb;
                    final Block nob = theString.getNotOnException();
                    final Block ob = theString.getOnException();
                    boolean b = false;
                    // Same rule as for STRING, applied to the ON EXCEPTION and NOT ON EXCEPTION
                    // blocks.
                    if (ob != null && nob != null) {
                        b = optimizeBlock(ob);
                        b = optimizeBlock(nob) && b;
                    } else if (ob != null) {
                        optimizeBlock(ob);
                    } else if (nob != null) {
                        optimizeBlock(nob);
                    }
                    delete = b;
                } else if (verb instanceof Return) {
                    final Return ret = (Return) verb;
                    // Both the AT END and NOT AT END blocks must exist and end the flow.
                    if (ret.getAtEnd() != null && ret.getAtEnd().getNotAtEndBlock() != null && ret.getAtEnd().getAtEndBlock() != null) {
                        delete = optimizeBlock(ret.getAtEnd().getNotAtEndBlock()) && optimizeBlock(ret.getAtEnd().getAtEndBlock());
                    }
                } else if (verb instanceof Perform) {
                    //Do not remove perform itself but check its block for optimized code
                    final Perform perform = (Perform) verb;
                    // The PERFORM's own block is cleaned, but its result never starts deletion
                    // after the PERFORM.
                    if (perform.getBlock() != null) {
                        optimizeBlock(perform.getBlock());
                    }
                } else if (verb instanceof Evaluate) {
                    final Evaluate ev = (Evaluate) verb;
                    final VerbList vl = ev.getObjectSet();
                    Verb v = vl.getFirst();
                    boolean b = true;
                    boolean otherFound = false;
                    while (v != null) {
                        final EvaluateSuObject eso = (EvaluateSuObject) v;
                        // Empty WHEN blocks are not examined, while a WHEN OTHER must have a
                        // non-empty block that ends the flow.
                        if (eso.getBlock() != null && !eso.getBlock().isEmpty()) {
                            b = optimizeBlock(eso.getBlock()) && b;
                        }
                        // type 7: WHEN OTHER
                        if (eso.getType() == Evaluate.EVAL_OTHER) {
                            if (eso.getBlock() == null || eso.getBlock().isEmpty()) {
                                b = false;
                            }
                            otherFound = true;
                        }
                        v = vl.getNext();
                    }
                    // Without WHEN OTHER an unmatched subject falls past the EVALUATE, so there is
                    // no deletion; with WHEN 1 GOBACK and WHEN OTHER STOP RUN, b stays true and
                    // deletion starts.
                    b = b & otherFound;
                    delete = b;
                }
                lastVerbToKeep = verb;
                verb = verbs.getNext();
            }
        }
        return delete;
    }

}
