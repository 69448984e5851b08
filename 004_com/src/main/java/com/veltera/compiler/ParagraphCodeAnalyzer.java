/*
 * Splits the verbs of one paragraph into blocks small enough to become separate methods, marking
 * each moved verb with the deferred method id of its new block. The constructor flattens the
 * paragraph's tree of nested blocks, in depth-first order, into block 0 of wrapped verbs that
 * remember their enclosing verb and nested-block index. analyze() calls analyze0 on each block not
 * yet marked ok and restarts from the first block after every split. It returns the ids of the
 * blocks in creation order.
 */
package com.veltera.compiler;

import java.util.Vector;

/**
 * This is the paragraph code analyzer which is able to 
 * split a procedure bigger than a java method size limit
 * in smaller pieces.
 * It counts the verbs of the paragraph and moves the ones
 * exceeding the limit into separate deferred methods.
 */
public class ParagraphCodeAnalyzer {
    public static final int NO_METHOD_RETURN_CODE = 1000000;
    public static final int EXIT_PERFORM_METHOD_RETURN_CODE = 1000001;
    public static final int EXIT_PERFORM_CYCLE_METHOD_RETURN_CODE = 1000002;
    public static final int EXIT_METHOD_RETURN_CODE = 1000003;
    
    /**
     * A group of verbs that will share one method; ok is set once the block has been scanned
     * without reaching the limit, or is small enough after a split.
     */
    private class MyBlock {
        private Vector verbs;
        private boolean ok;
        private int deferredMethodId;

        MyBlock(int id) {
            deferredMethodId = id;    
            verbs = new Vector();
        }
    }
    
    /**
     * Pairs a verb with the verb whose nested block contains it and that block's index, with null
     * and -1 for top-level verbs.
     */
    private class MyVerb {
        private Verb verb;
        private MyVerb parent;
        private int blockId;

        private MyVerb(Verb v, MyVerb p, int id) {
            verb = v;
            parent = p;
            blockId = id;
        }

        /**
         * Debug label: file/line plus keyword when the verb has one, otherwise its class name,
         * followed by the deferred method id in brackets.
         */
        public String toString() {
            if(verb.getKeyWord() != null) {
                return verb.getKeyWord().getFLN()+": "+verb.getKeyWord().getWord()+" ["+verb.getDeferredMethodId()+"]";
            } else {
                return verb.getClass().getName()+" ["+verb.getDeferredMethodId()+"]";
            }
        }
        /**
         * Climbs the parent chain until it meets v, then checks the index of v's nested block it
         * came through. Example: a verb in block 1 of an IF, which sits in block 0 of a PERFORM,
         * matches (IF,1) and (PERFORM,0) but not (PERFORM,1).
         */
        boolean isDescendantOf(MyVerb v, int id) {
            if(parent == null)
                return false;
            if(parent == v)
                return blockId == id;
            return parent.isDescendantOf(v, id);
        }
        
    }
    
    private int limit;
    /**
     * Index in this list is the index in the array analyze() returns.
     */
    private Vector blocks = new Vector();
    /**
     * Incremented once per split, so new blocks get ids 1, 2, 3 in order; block 0 keeps 0.
     */
    private int deferredMethodId;
    private boolean debug;
    
    /**
     * A limit of zero or less is rejected, with the value as the message; every verb starts in
     * block 0.
     */
    private ParagraphCodeAnalyzer(int limit, boolean debug, Block block) {
        if(limit <= 0)
            throw new IllegalArgumentException(""+limit);
        this.limit = limit;
        this.debug = debug;
        MyBlock mb = new MyBlock(0);
        blocks.addElement(mb);
        init(block, mb, null, -1);
    }
    
    /**
     * The main method to analyze the code. It returns an array of int
     * with the corresponding method ID of each block.
     * @param limit the number of verbs allowed for each method
     * @param paragraph the Paragraph object on which operate
     * @param debug if it's a debug compilation (Continue verbs are counted too)
     * @return an array of int containing the new method ID assigned for each method
     */
    public static int[] analyze(int limit, boolean debug, Paragraph paragraph) {
        ParagraphCodeAnalyzer analyzer = new ParagraphCodeAnalyzer(limit, debug, paragraph.getBlock());
        return analyzer.analyze();
    }
    
    /**
     * Pre-order walk: each verb is added before the verbs of its nested blocks, so the verbs of
     * one nested block form a contiguous run. An If's NextSentence is added right after the If as
     * its sibling, not as its child.
     */
    void init(Block block, MyBlock mb, MyVerb parentVerb, int blockId) {
        VerbList verbs = block.getVerbs();
        for(Verb v = verbs.getFirst(); v != null; v = verbs.getNext()) {
            MyVerb mv = new MyVerb(v, parentVerb, blockId);
            mb.verbs.addElement(mv);
            if(v instanceof If) {
                NextSentence ns = ((If )v).getNextSentence();
                if(ns != null) {
                    MyVerb mv2 = new MyVerb(ns, parentVerb, blockId);
                    mb.verbs.addElement(mv2);
                }
            }
            Block[] nestedBlocks = v.getNestedBlocks();
            for(int i = 0; i < nestedBlocks.length; i++) {
                init(nestedBlocks[i], mb, mv, i);
            }
        }
    }
    
    int[] analyze() {
        for(int i = 0; i < blocks.size(); i++) {
            MyBlock mb = (MyBlock )blocks.elementAt(i);
            if(mb.ok) continue;
            boolean analyzeAgain = analyze0(mb);
            // a block was split: restart from the first block
            if(analyzeAgain) i = -1;
        }
        
        int[] result = new int[blocks.size()];
        for(int i = 0; i < blocks.size(); i++) {
            result[i] = ((MyBlock )blocks.elementAt(i)).deferredMethodId;
        }
        
        return result;
    }

    boolean analyze0(MyBlock mb) {
        NextSentenceBlock nsb = null;
        // count is the number of counted verbs seen before this one since the start or the last
        // Entry.
        for(int i = 0, count = 0; i < mb.verbs.size(); i++, count++) {
            MyVerb element = (MyVerb )mb.verbs.elementAt(i);
            if(element.verb instanceof Entry) {
                // With the increment, the verb after an Entry gets count 0; the Entry itself is
                // not counted.
                count = -1;
                continue;
            } else if(element.verb instanceof NextSentenceBlock) {
                // NextSentenceBlock markers are not counted; one that opens inside another is
                // skipped entirely, with no limit check.
                count--;
                if(nsb == null)
                    nsb = (NextSentenceBlock )element.verb;
                else
                    continue;
            } else if(element.verb instanceof NextSentenceBlock.End) {
                nsb = null;
                count--;
            } else if(!debug && element.verb instanceof Continue) {
                count--;
            }

            MyVerb parent = element.parent;
            int id = element.blockId;
            // Reached when limit verbs were counted before this one: with limit 3 and verbs
            // a,b,c,d counted 0..3, the split happens at d.
            if(count == limit) {
                deferredMethodId++;
                if(parent != null) {
                    // move the siblings of the same nested block into a new block
                    MyBlock mb2 = new MyBlock(deferredMethodId);
                    
                    // Walks back to the start of the run sharing this parent and block index,
                    // inserting at the front to keep order and moving i back for each removal.
                    for(int j = i-1; j >= 0; j--) {
                        MyVerb tmp = (MyVerb )mb.verbs.elementAt(j);
                        if(parent == null) continue;
                        if(!tmp.isDescendantOf(parent, id)) {
                            break;
                        }
                        mb2.verbs.add(0, tmp);
                        tmp.verb.setDeferredMethodId(deferredMethodId);
                        mb.verbs.removeElementAt(j);
                        i--;
                    }

                    // Then moves the rest of the run forward of i, so the whole nested block
                    // leaves mb, not just the verbs over the limit.
                    while(i < mb.verbs.size()) {
                        MyVerb tmp = (MyVerb )mb.verbs.elementAt(i);
                        if(parent == null) continue;
                        if(!tmp.isDescendantOf(parent, id)) {
                            break;
                        }
                        mb2.verbs.addElement(tmp);
                        tmp.verb.setDeferredMethodId(deferredMethodId);
                        mb.verbs.removeElementAt(i);
                    }
                    
                    if(parent != null) {
                        // Verbs directly under the old parent become top-level in mb2, so a later
                        // split of mb2 moves its remaining tail instead of looking for that parent
                        // again.
                        for(i = 0; i < mb2.verbs.size(); i++) {
                            MyVerb mv = (MyVerb )mb2.verbs.elementAt(i);
                            if(mv.parent == parent)
                                mv.parent = null;
                        }
                    }
                    
                    blocks.addElement(mb2);
                    // The ok checks use raw sizes, which include uncounted verbs; a block that
                    // fails is scanned again on the restart.
                    if(mb.verbs.size() <= limit) {
                        mb.ok = true;
                    }
                    if(mb2.verbs.size() <= limit) {
                        mb2.ok = true;
                    }
                    return true;
                } else {
                    // move all the remaining verbs into a new block
                    MyBlock mb2 = new MyBlock(deferredMethodId);
                    // Moves verb i and everything after it; mb keeps the first i verbs.
                    for(int j = i; j < mb.verbs.size(); ) {
                        MyVerb tmp = (MyVerb )mb.verbs.elementAt(j);
                        mb2.verbs.addElement(tmp);
                        tmp.verb.setDeferredMethodId(deferredMethodId);
                        mb.verbs.removeElementAt(j);
                    }
                    blocks.addElement(mb2);
                    mb.ok = true;
                    if(mb2.verbs.size() <= limit) {
                        mb2.ok = true;
                    }
                    return true;
                }
            }
        }
        // No verb reached the limit, so the block is final.
        mb.ok = true;
        return false;
    }

    /**
     * Number of wrapped verbs per block, including uncounted ones such as Entry and
     * NextSentenceBlock markers.
     */
    public int[] getBlockSizes() {
        int[] result = new int[blocks.size()];
        for(int i = 0; i < blocks.size(); i++) {
            result[i] = ((MyBlock )blocks.elementAt(i)).verbs.size();
        }
        return result;
    }
}
