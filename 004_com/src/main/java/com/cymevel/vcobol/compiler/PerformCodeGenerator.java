/*
 * Turns each PERFORM node into Java source text printed through the looked-up Coder. generateCode
 * picks one shape from the node's clauses: an endless while loop with UNTIL breaks, a counted for
 * loop for TIMES, nested while loops for VARYING/AFTER, a bare call for an out-of-line range, or a
 * loop that runs once. Every looping shape prints its body through generateBody, which emits the
 * range call and then the inline block. Around the whole dispatch the parent block's
 * active-perform label is saved, replaced and restored. The keyword token is kept in a field for
 * error reports, so the private helpers depend on generateCode having run first.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Block;
import com.veltera.compiler.Condition;
import com.veltera.compiler.Exit;
import com.veltera.compiler.LabelName;
import com.veltera.compiler.Paragraph;
import com.veltera.compiler.Perform;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.VaryingAfter;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * One instance keeps state across calls: a label counter and the token of the PERFORM currently
 * being generated.
 */
public class PerformCodeGenerator implements CodeGenerator<Perform> {

    /**
     * Numbers the perform_N labels handed out by setActivePerform; it only grows, so labels are
     * distinct among the PERFORMs generated by this instance.
     */
    private int performLabelSuffix = 0;
    /**
     * Keyword token of the PERFORM being generated; generateCode sets it first, and the TIMES
     * error uses it as the position.
     */
    private Token token;

    /**
     * Emits the UNTIL checks inside the while loop opened by generateCodeUntil. With TEST BEFORE
     * the break test precedes the body; with TEST AFTER it follows the body, but is left out when
     * generateBody returns true. Without an UNTIL condition (the UNTIL EXIT form) neither test is
     * printed, so the loop is left only by code the body itself emits.
     */
    private void generateTests(Perform perform) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        // Prendiamo la condizione input dal verbo PERFORM. Il test viene generato
        // solo se esiste una condizione UNTIL.
        boolean testAfter = perform.isTestAfter()
                && perform.getUntil() != null;
        boolean testBefore = !perform.isTestAfter()
                && perform.getUntil() != null;

        if(testBefore) {
            // Abbiamo la condizione fornita dall'utente
            ConditionCodeGenerator ccg = new ConditionCodeGenerator();
            WHBoolean b = ccg.evaluate(perform.getUntil());
            ctx.println("if (" + b.getAsString() + ") {");
            ctx.println("break;");
            ctx.println("}");
        }

        boolean rc = generateBody(perform);
        if(testAfter && !rc) {
            // Abbiamo la condizione fornita dall'utente
            ConditionCodeGenerator ccg = new ConditionCodeGenerator();
            WHBoolean b = ccg.evaluate(perform.getUntil());
            ctx.println("if (" + b.getAsString() + ") {");
            ctx.println("break;");
            ctx.println("}");
        }
    }

    /**
     * Emits one pass of the PERFORM: first the call of the paragraph range when the start and end
     * numbers are both zero or more, then the inline block if there is one. Returns
     * optimizeBlock's answer for the block, or false without a block; callers take true as leave
     * to omit the UNTIL test and VARYING step that would follow the body.
     */
    private boolean generateBody(Perform perform) {
        boolean ret = false;
        if (perform.getStartNum() >= 0
                && perform.getEndNum() >= 0) {
            // Eseguiamo le procedure che stanno tra start e end
            generateCodeStartToEnd(createInfo(perform));
        }

        if (perform.getBlock() != null) {
            ret = Lookup.getDefault().lookup(BlockOptimizer.class).optimizeBlock(perform.getBlock());
            // EXIT PERFORM CYCLE leaves the labelled body, so the UNTIL test and the VARYING step
            // after it still run
            boolean cycle = hasExitPerformCycle(perform.getBlock());
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            if (cycle) {
                // A Java labelled block: a break to this label leaves only the body and lands
                // right where callers print the test and step.
                ctx.println(getCycleLabel(perform) + ": {");
            }
            Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(perform.getBlock());
            if (cycle) {
                ctx.println("}");
                // Returning true here would let callers drop that test and step, even though a
                // break to the label jumps straight to them.
                ret = false;
            }
        }
        return ret;
    }

    /**
     * True when the block holds an EXIT PERFORM CYCLE of its own PERFORM, not of a nested one.
     */
    private static boolean hasExitPerformCycle(Block block) {
        VerbList verbs = block.getVerbs();
        // A null verb list counts as holding no EXIT.
        for (int i = 0; verbs != null && i < verbs.getItemNum(); i++) {
            Verb verb = verbs.getAt(i);
            if (verb instanceof Exit && ((Exit) verb).isExitPerformCycle()) {
                return true;
            }
            // Blocks of a nested PERFORM are skipped, since an EXIT PERFORM CYCLE inside them
            // belongs to that PERFORM and its own label.
            if (!(verb instanceof Perform)) {
                for (Block nested : verb.getNestedBlocks()) {
                    if (hasExitPerformCycle(nested)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The inline PERFORM whose body holds the block, or null.
     */
    public static Perform getEnclosingPerform(Block block) {
        // Climbs from the block to the verb that owns it, then to that verb's own block, and so
        // on. The first PERFORM whose inline body is, by identity, the block at hand wins, so
        // blocks under IF or other verbs inside a PERFORM still resolve to it. Returns null once a
        // block has no parent verb.
        for (Block b = block; b != null && b.getParentVerb() != null; b = b.getParentVerb().getParent()) {
            if (b.getParentVerb() instanceof Perform && ((Perform) b.getParentVerb()).getBlock() == b) {
                return (Perform) b.getParentVerb();
            }
        }
        return null;
    }

    /**
     * Label of the body of an inline PERFORM, named after the place of its keyword.
     */
    public static String getCycleLabel(Perform perform) {
        Token kw = perform.getKeyWord();
        // The label joins the PERFORM's preprocessor index with its keyword token's getFLN and
        // offset values; index 2, getFLN 40 and offset 12 give cycle_2_40_12. The result depends
        // only on those values, so any caller holding the PERFORM rebuilds the same label.
        return "cycle_" + perform.getPreProcessorIndex() + "_" + kw.getFLN() + "_" + kw.getOffset();
    }

    /**
     * Wraps the UNTIL form in an endless loop; apart from the never-taken break from ifFalseBreak,
     * its only exits are the breaks printed by generateTests.
     */
    private void generateCodeUntil(Perform perform) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        ctx.println("while (true) {");
        ifFalseBreak();

        // Generate test (test before || test after) and body
        generateTests(perform);

        ctx.println("}");
    }

    /**
     * Paragraph id range and Java method name for one PERFORM start [THRU end]; the ids are the
     * values paragraphs carry from setIdNumber.
     */
    public static class PerformAtoBInfo {
        private final String javaMethodName;
        private final int startIndex;
        private final int endIndex;
        private final LabelName startParagraph;


        public PerformAtoBInfo(String javaMethodName, LabelName startLabelName, LabelName endLabelName) {

            this.startIndex = startLabelName.getParagraph().getIdNumber();

            // A section stands for all its paragraphs, so the end becomes the id of the section's
            // last paragraph. PERFORM S, where section S has id 4 and its last paragraph id 7,
            // gives the range 4..7; a plain paragraph with id 4 gives 4..4.
            if (endLabelName == null) {
                if (startLabelName.getParagraph().isSection()) {
                    this.endIndex = startLabelName.getParagraph().getLastParagraphInSameSection().getIdNumber();
                } else {
                    this.endIndex = startLabelName.getParagraph().getIdNumber();
                }
            } else {
                // With THRU the widening applies to the end label only; the start keeps its own id
                // even when it names a section.
                if (endLabelName.getParagraph().isSection()) {
                    this.endIndex = endLabelName.getParagraph().getLastParagraphInSameSection().getIdNumber();
                } else {
                    this.endIndex = endLabelName.getParagraph().getIdNumber();
                }
            }

            this.javaMethodName = javaMethodName;
            this.startParagraph = startLabelName;
        }

        public int getStartIndex() {
            return startIndex;
        }
        public int getEndIndex() {
            return endIndex;
        }
        public String getJavaMethodName() {
            return javaMethodName;
        }
        public Paragraph getStartParagraph() {
            return startParagraph.getParagraph();
        }

    }

    private static PerformAtoBInfo createInfo(Perform perform) {
        PerformAtoBInfo ret = new PerformAtoBInfo(
                perform.getJavaMethodName(),
                perform.getStartLabelName(),
                perform.getEndLabelName());
        return ret;
    }

    /**
     * Prints a call of the paragraph range into a fresh int register, followed by a return of that
     * value when it differs from the expected one. For a single paragraph without GO TO under a
     * recursive perform type, the paragraph's own method is called with the end id. Only in
     * RECURSIVE mode is any value other than minus that id then returned; under
     * RECURSIVE_WITH_GOBACK_EXCEPTION no check is printed. Otherwise the shared method gets both
     * ids and expects the end id back: start 3 and end 5 print r = m(3, 5) and return r if r != 5.
     */
    public void generateCodeStartToEnd(PerformAtoBInfo perform) {
        // La chiamata PERFORM START THRU END diventa una chiamata con gli indici
        // di start e end; se il valore restituito non è quello atteso si esce

        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        Register reg = ctx.allocateRegister(ArgumentType.SINT32);
        if(perform.getStartIndex() == perform.getEndIndex()
                && !perform.getStartParagraph().hasGoto()
                && (compilerDirectives.getPerformType() == CompilerSettings.PerformType.RECURSIVE
                    || compilerDirectives.getPerformType() == CompilerSettings.PerformType.RECURSIVE_WITH_GOBACK_EXCEPTION)) {
            ctx.println(reg.getName() + " = "
                    + perform.getStartParagraph().getJavaName()
                    + "(" + perform.getEndIndex() + ");");
            if(compilerDirectives.getPerformType() == CompilerSettings.PerformType.RECURSIVE) {
                ctx.println("if (" + reg.getName() + " != -" + perform.getEndIndex() + ") {");
                ctx.println("return " + reg.getName() + ";");
                ctx.println("}");
            }
        } else {
            ctx.println(reg.getName() + " = " + perform.getJavaMethodName() + "("
                    + perform.getStartIndex() + ", " + perform.getEndIndex() + ");");
            ctx.println("if (" + reg.getName() + " != " + perform.getEndIndex() + ") {");
            ctx.println("return " + reg.getName() + ";");
            ctx.println("}");
        }
        // The value is not read past the lines just printed, so the register goes back at once and
        // later allocations can reuse it.
        ctx.freeRegister(reg);
    }

    /**
     * Prints a for loop counting from zero up to, but not including, the TIMES value, so a count
     * of zero or less never runs the body. The counter's Java form follows the count's argument
     * type: a 0 start for SINT32, 0L for SINT64, or BigInteger with compareTo and add for SINT128.
     * Any other type is rejected, with the PERFORM keyword as the error position.
     */
    private void generateCodeTimes(Perform perform) {
        // Calcoliamo il numero di pass da fare

        Token t = perform.getTimesToken();
        VariableName vn = perform.getTimesVariable();
        WHOperand timesOp = new WHOperand(vn, t);
        WHNumber tn;
        // A storable operand is taken through registerize(); any other operand is used in its
        // number form as is.
        if (timesOp.availableAsWHNumberStorable()) {
            tn = timesOp.getAsWHNumberStorable().registerize();
        } else {
            tn = timesOp.getAsWHNumber();
        }

        // genera il ciclo con un contatore di tipo tn.getArgumentType()
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        Register loopVar = coder.allocateRegister(tn.getArgumentType());
        String
                loopVarName = loopVar.getName();
        switch (loopVar.getType()) {
            case SINT32:
                coder.println("for (" + loopVarName + " = 0; " + loopVarName + " < " + tn.getAsString() + "; " + loopVarName + "++) {");
                break;
            case SINT64:
                coder.println("for (" + loopVarName + " = 0L; " + loopVarName + " < " + tn.getAsString() + "; " + loopVarName + "++) {");
                break;
            case SINT128:
                coder.println("for (" + loopVarName + " = BigInteger.ZERO; " + loopVarName + ".compareTo(" + tn.getAsString() + ") < 0; " + loopVarName + " = " + loopVarName + ".add(BigInteger.ONE)) {");
                break;
            default:
                throw new FeatureNotSupportedException("PERFORM: Looping variable of type " + loopVar.getType().toString(), token);
        }

        ifFalseBreak();
        // Generate body
        generateBody(perform);
        coder.println("}");

        coder.freeRegister(loopVar);
    }

    /**
     * Prints the exit test of one VARYING/AFTER level; generateCodeAfter places it before or after
     * the inner part according to that level's TEST AFTER flag.
     */
    private void generateCodeTestAfter(VaryingAfter after) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        // Esce dal ciclo se la condizione UNTIL dell'after è vera
        Condition cond = after.getUntil();
        ConditionCodeGenerator ccg = new ConditionCodeGenerator();
        WHBoolean b = ccg.evaluate(cond);
        ctx.println("if (" + b.getAsString() + ") {");
        ctx.println("break;");
        ctx.println("}");
    }

    /**
     * Under the UNREACHABLE_CODE optimization, prints a break that never runs but that Java's
     * reachability rules count as reachable. A while (true) loop holding it can then complete
     * normally, so statements printed after the loop are not rejected as unreachable.
     */
    private void ifFalseBreak() {
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);

        // Con l'ottimizzazione UNREACHABLE_CODE il ciclo riceve un break mai eseguito
        if (compilerDirectives.getOptimizations().contains(Optimization.UNREACHABLE_CODE)) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            ctx.println("if (false) {");
            ctx.println("break;");
            ctx.println("}");
        }
    }

    /**
     * Prints one while loop per VARYING/AFTER entry and recurses for the next entry, so the loops
     * nest in list order with the body at the innermost level. It walks the list with the VerbList
     * cursor: getNext both reads the following entry and moves the cursor there, so the recursive
     * call finds that entry as current. After its inner part, each level runs its TEST AFTER
     * check, adds its BY value to its variable and resets the next level's variable to that
     * level's FROM value.
     */
    private void generateCodeAfter(Perform perform, VerbList afters, boolean isFirst) {
        // L'after corrente è l'elemento corrente della lista
        Verb verb = afters.getCurrent();
        VaryingAfter after = (VaryingAfter) verb;
        VaryingAfter nextAfter = (VaryingAfter) afters.getNext();

        VariableName byVar = after.getByVar();
        Token byToken = after.getByToken();
        WHNumber byNum = new WHOperand(byVar, byToken).getAsWHNumber();

        VariableName varyingVar = after.getVarying();
        WHOperand varyingOperand = new WHOperand(varyingVar);
        WHNumberStorable varyingNum = varyingOperand.getAsWHNumberStorable();

        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        // Only the outermost loop is labelled, with the name setActivePerform stored, and that
        // name exists only when there are two or more entries.
        if (isFirst) {
            String s = getActivePerform(perform);
            if (s != null) {
                ctx.print(s + ": ");
            }
        }

        ctx.println("while (true) {");
        ifFalseBreak();

        if (!after.isTestAfter()) {
            generateCodeTestAfter(after);
        }

        boolean rc;
        // An enclosing level always gets false, so its step and reset are always printed; only the
        // innermost level can skip them on generateBody's answer.
        if (nextAfter != null) {
            generateCodeAfter(perform, afters, false);
            rc = false;
        } else {
            rc = generateBody(perform);
        }

        if (!rc) {
            if (after.isTestAfter()) {
                generateCodeTestAfter(after);
            }

            AdditionCodeGenerator acg = new AdditionCodeGenerator();
            acg.generateCodeFormat1(byNum, varyingNum, false, null);

            if (nextAfter != null) {
                VariableName nextFromVar = nextAfter.getFromVar();
                Token nextFromToken = nextAfter.getFromToken();
                WHNumber nextFromNum = new WHOperand(nextFromVar, nextFromToken).getAsWHNumber();

                VariableName nextVaryingVar = nextAfter.getVarying();
                WHOperand nextVaryingOperand = new WHOperand(nextVaryingVar);
                WHNumberStorable nextVaryingNum = nextVaryingOperand.getAsWHNumberStorable();

                MovementCodeGenerator mcg = new MovementCodeGenerator();
                mcg.generateCodeNumericToNumeric(nextFromNum, nextVaryingNum);
            }
        }
        ctx.println("}");
    }

    private void generateCodeAfters(Perform perform) {
        // Prima si inizializzano tutte le variabili VARYING/AFTER con il loro valore FROM,
        // poi si generano i cicli nidificati.
        VerbList afters = perform.getAfters();
        MovementCodeGenerator mcg = new MovementCodeGenerator();
        // Inner levels get their FROM value here once, before the outermost loop starts, and again
        // from generateCodeAfter after each step of the level above.
        for (VaryingAfter after = (VaryingAfter) afters.getFirst(); after != null; after = (VaryingAfter) afters.getNext()) {
            VariableName fromVar = after.getFromVar();
            Token fromToken = after.getFromToken();
            WHNumber fromNum = new WHOperand(fromVar, fromToken).getAsWHNumber();

            VariableName varyingVar = after.getVarying();
            WHOperand varyingOperand = new WHOperand(varyingVar);
            WHNumberStorable varyingNum = varyingOperand.getAsWHNumberStorable();

            mcg.generateCodeNumericToNumeric(fromNum, varyingNum);
        }
        // The loop above left the cursor past the last entry; rewinding it puts the first entry
        // under getCurrent for generateCodeAfter.
        afters.getFirst();
        generateCodeAfter(perform, afters, true);
    }

    /**
     * Wraps the body in a while loop whose flag is cleared on entry, so the body runs once while a
     * break printed inside it still has a loop to leave.
     */
    private void generateCodeOnceThrough(Perform perform) {
        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        // Generiamo un ciclo che gira una volta sola
        Register register = ctx.allocateRegister(ArgumentType.BOOLEAN);
        ctx.println(register.getName() + " = true;");
        ctx.println("while (" + register.getName() + ") {");
        ctx.println(register.getName() + " = false;");
        ifFalseBreak();

        // Generate body
        generateBody(perform);

        ctx.println("}");
        ctx.freeRegister(register);
    }

    /**
     * The active-perform label lives on the parent of the PERFORM's inline block. Without an
     * inline block or a parent there is nothing to read or write, so out-of-line PERFORMs neither
     * set nor restore a label.
     */
    private static String getActivePerform(Perform perform) {
        if (perform.getBlock() != null &&
                perform.getBlock().getParent() != null) {
            return perform.getBlock().getParent().getActPerf();
        }
        return null;
    }

    private static void setActivePerform(Perform perform, String label) {
        if (perform.getBlock() != null &&
                perform.getBlock().getParent() != null) {
            perform.getBlock().getParent().setActPerf(label);
        }
    }

    /**
     * Stores a fresh perform_N label only when the PERFORM has two or more VARYING/AFTER entries,
     * and otherwise clears it to null. generateCode puts the previous value back afterwards, so a
     * nested PERFORM does not leave its label on the block.
     */
    private void setActivePerform(Perform perform) {
        if (perform.getBlock() != null &&
                perform.getBlock().getParent() != null) {
            if (perform.getAfters() != null &&
                    perform.getAfters().getItemNum() > 1) {
                String label = "perform_" + performLabelSuffix;
                performLabelSuffix++;
                perform.getBlock().getParent().setActPerf(label);
            } else {
                perform.getBlock().getParent().setActPerf(null);
            }
        }
    }

    /**
     * The old label must be read before setActivePerform overwrites it. The clauses are tested in
     * a fixed order, so UNTIL wins over TIMES and TIMES over VARYING. A range with an inline block
     * falls through to the once-through loop, where generateBody still prints the range call
     * before the block.
     */
    @Override
    public final void generateCode(Perform perform) {
        // PERFORM nidificati modificano l'etichetta attiva del blocco padre;
        // farne backup e reinserirla alla fine.
        String oldPerf = getActivePerform(perform);

        token = perform.getKeyWord();

        setActivePerform(perform);

        if (perform.getUntil() != null || perform.isUntilExit()) {
            // Caso 1: PERFORM ... UNTIL
            generateCodeUntil(perform);
        } else if (perform.getTimesToken() != null) {
            // Caso zero: [PERFORM [of]] identifier | intliteral TIMES
            generateCodeTimes(perform);
        } else if (perform.getAfters() != null) {
            // Caso 2: PERFORM VARYING ... AFTER
            generateCodeAfters(perform);
        } else if (perform.getStartNum() >= 0
                && perform.getEndNum() >= 0
                && perform.getBlock() == null) {
            // Caso 3: PERFORM start [THRU end] senza blocco inline
            generateCodeStartToEnd(createInfo(perform));
        } else {
            // Caso 4: esecuzione singola
            generateCodeOnceThrough(perform);
        }

        setActivePerform(perform, oldPerf);
    }

}
