/*
 * Emits Java return statements for GO TO, where each paragraph is reached by returning its id
 * number. A plain GO TO returns a fixed id. An alterable one returns the value of a variable named
 * av_ plus the current paragraph's Java name, and that name is registered with
 * MiscellaneousInformation. GO TO DEPENDING ON becomes a switch that returns the id of the chosen
 * label.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Goto;
import com.veltera.compiler.LabelName;
import com.veltera.compiler.LabelNameList;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * Generates the code for Go To statement.
 */
public class GotoCodeGenerator implements CodeGenerator<Goto> {

    @Override
    public final void generateCode(Goto theGoto) {
        
        if(theGoto.getDepending() == null) {
            generateCodeNotDepending(theGoto);
        }
        else {
            generateCodeDepending(theGoto);
        }
    }
    
    
    private void generateCodeNotDepending(Goto theGoto) {
        LabelNameList labels = theGoto.getLabels();
        // More than one label is an internal error. An empty list leaves labelName null.
        if(labels.getItemNum() != 1 && labels.getItemNum() != 0) {
            throw new Error("Internal Logic Error");
        }
        
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        LabelName labelName = labels.getFirst();        
        String place;
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        if(theGoto.isVariableTarget()) {
            
            MiscellaneousInformation mi = Lookup.getDefault().lookup(MiscellaneousInformation.class);
            
            int id;
            if(labelName == null) {
                //go to exit paragraph
                id = theGoto.getParent().getParent().getIdNumber() + 1;
            }
            else {
                id = labelName.getParagraph().getIdNumber();
            }
            
            place =  "av_" + theGoto.getParent().getParent().getJavaName();
            mi.addAlteredParagraph(place, id);
        }
        else {
            place = Integer.toString(labelName.getParagraph().getIdNumber());
        }
        
        // A bare return is emitted only with the unreachable-code optimization on and no paragraph
        // code limit. Otherwise it is wrapped in if (true), so that any statements generated after
        // it are not unreachable code under Java's rules.
        if(compilerDirectives.getOptimizations().contains(Optimization.UNREACHABLE_CODE) && compilerDirectives.getParagraphCodeLimit() == 0) {              
            ctx.println("return " + place + ";");
        }
        else {
            ctx.println("if (true) {");
            ctx.println("return " + place + ";");
            ctx.println("}");
        }
        
        

    }
    
    private void generateCodeDepending(Goto theGoto) {        
        LabelNameList labels = theGoto.getLabels();
        if(labels.getItemNum() < 1) {
            throw new Error("Internal Logic Error");
        }
        
        Coder ctx = Lookup.getDefault().lookup(Coder.class);


        WHNumber whn = new WHOperand(theGoto.getDepending()).getAsWHNumber();
        WHNumber theNumber;
        // An index not already SINT32 is registerized unless it is constant, and is guarded to the
        // range 1..n before the cast. With 3 labels, the guard is index > 0 && index < 4. A SINT32
        // index goes straight to the switch, where an out-of-range value matches no case.
        if (!whn.getArgumentType().equals(ArgumentType.SINT32)) {
            if (whn instanceof WHNumberConstant)
                theNumber = whn;
            else
                theNumber = whn.registerize();
            WHBoolean b1 = theNumber.greaterThan(new WHNumberConstant(0)).and(theNumber.lessThan(new WHNumberConstant(labels.getItemNum()+1)));

            ctx.println("if (" + b1.getAsString() + ") {");
        }
        else {
            theNumber = whn;
        }
        ctx.println("switch (" + theNumber.cast(ArgumentType.SINT32).getAsString() + ") {");
        int caseIndex = 1;
        for(LabelName labelName = labels.getFirst(); labelName != null; labelName = labels.getNext()) {
            // Case numbers are 1-based and follow the label order, so the first label answers 1.
            ctx.println("case " +caseIndex +":");
            ctx.incrementIndent();
            ctx.println("return " + labelName.getParagraph().getIdNumber() + ";");
            ctx.decrementIndent();
            caseIndex++;
        }
        // The closing brace of the range guard is emitted only when that guard was opened.
        if (!whn.getArgumentType().equals(ArgumentType.SINT32))
            ctx.println("}");
        ctx.println("}");
        
        
    }

}
