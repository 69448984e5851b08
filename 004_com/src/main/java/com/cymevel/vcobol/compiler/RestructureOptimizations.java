/*
 * Merges runs of paragraphs whose flags allow it into the first paragraph of each run, then
 * renumbers them so that every paragraph of a run shares one id. Only CobolProgram units are
 * handled; normal and declarative paragraphs are processed as separate lists, each numbered from
 * 1.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Block;
import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.Pcc;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;

import java.util.List;

public class RestructureOptimizations {

    public void removeUnnecessaryLabels(Pcc pcc) {
        if(pcc instanceof CobolProgram) {
            removeUnnecessaryLabelsFromProgram((CobolProgram)pcc);
        }
    }

    private void removeUnnecessaryLabelsFromProgram(CobolProgram cobolProgram) {
        List<Paragraph> normalParagraphs = CobolProgramUtilities.getNormalParagraphs(cobolProgram);
        removeUnnecessaryLabelsFromParagraphs(normalParagraphs);
        List<Paragraph> declarativeParagraphs = CobolProgramUtilities.getDeclarativeParagraphs(cobolProgram);
        removeUnnecessaryLabelsFromParagraphs(declarativeParagraphs);
    }

    /**
     * A paragraph joins the current run when the run's head is mergeable with the next paragraph
     * and this one is mergeable with the previous. Its verbs then move to the head and its own
     * block is emptied. The head takes its GO TO flag by OR and adopts its mergeable-with-next
     * flag, which decides whether the run goes on. For A (next), B (previous, next) and C
     * (previous), all fold into A with id 1, and a following D gets id 2.
     */
    private void removeUnnecessaryLabelsFromParagraphs(List<Paragraph> normalParagraphs) {
        boolean previousWasMergeableWithNext = false;
        Paragraph previousParagraph = null;
        int index = 0;
        for (Paragraph p : normalParagraphs) {
            if(previousWasMergeableWithNext && p.isMergeableWithPreviousParagraph()) {
                Block prevBlock = previousParagraph.getBlock();
                Block thisBlock = p.getBlock();
                VerbList vl = thisBlock.getVerbs();
                for(Verb v = vl.getFirst(); v != null; v = vl.getNext()) {
                    prevBlock.getVerbs().addItem(v);
                }
                vl.getFirst();
                // The loop ends once getCurrent yields null, that is after deleteCurrent has
                // removed every verb.
                while(vl.getCurrent() != null) {
                    vl.deleteCurrent();
                }
                previousParagraph.setHasGoto(previousParagraph.hasGoto() || p.hasGoto());
                previousParagraph.setMergeableWithNextParagraph(p.isMergeableWithNextParagraph());
            } else {
                previousParagraph = p;
                index++;
            }
            p.setIdNumber(index);
            previousWasMergeableWithNext = previousParagraph.isMergeableWithNextParagraph();
        }
    }
}
