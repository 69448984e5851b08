/*
 * Generates Java source for a COBOL INSPECT statement (TALLYING, REPLACING and CONVERTING) through
 * the Coder obtained from Lookup. generateCode first rejects TRAILING. prepare then turns every
 * phrase into a BeforeAfterLoopItem, which tracks the phrase's window, plus a tallying, counter,
 * replacing or converting item bound to that window. writeCodeFor emits initialization code and at
 * most one while loop per list, in a fixed order: windows first, then counter registers, then the
 * tallying scan, then the replacing/converting scan. Counters are added to their target fields
 * last. State shared between items lives in generated registers: window start and end, match
 * counts and the loop position.
 */
package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Inspect;
import com.veltera.compiler.Inspect.InspectDelimPhrase;
import com.veltera.compiler.Inspect.InspectReplacingPhrase;
import com.veltera.compiler.Inspect.InspectTallyingCounterPhrase;
import com.veltera.compiler.Inspect.InspectTallyingPhrase;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;
import com.veltera.compiler.Verb;
import com.veltera.compiler.VerbList;
import com.cymevel.vcobol.compiler.AdditionCodeGenerator;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.CollatingSequence;
import com.cymevel.vcobol.compiler.FeatureNotSupportedException;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.WHBoolean;
import com.cymevel.vcobol.compiler.WHBooleanConst;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHBytesConstantAll;
import com.cymevel.vcobol.compiler.WHBytesManual;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHNumberRegister;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.WHUnsupportedOperationException;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless apart from the items built per call, so one instance can generate code for any number
 * of INSPECT statements.
 */
public class InspectCodeGenerator implements CodeGenerator<Inspect> {

    /**
     * Contract for one participant in a generated scan loop. writeInitializationCode is called
     * once for every item before the loop. writeLoopCode or writeLoopCodeWhenOnlyLoopItem is
     * called only for items whose requiresLoopCode is true. writeTerminationCode runs after all
     * loops of the statement. The interesting offsets bound the loop only when exactly one item is
     * active.
     */
    private static interface LoopItem {

        public boolean requiresLoopCode();

        public void writeInitializationCode();

        public void writeLoopCode(WHNumber loopRegister);

        public void writeLoopCodeWhenOnlyLoopItem(WHNumber loopRegister);

        public void writeTerminationCode();

        public WHNumber getFirstInterestingByteOffset();

        public WHNumber getLastInterestingByteOffset();

        public CollatingSequence getCollatingSequence();
    }

    /**
     * Tracks the half-open window [start, end) of the source that one phrase applies to. For
     * AFTER, start begins at the source size, so the window is empty until the delimiter is seen.
     * End begins at the size and drops to the position of the BEFORE delimiter. Example: source
     * "AB,CD" of size 5 with AFTER ",": start begins at 5; at position 2 the comma matches, start
     * becomes 2+1 = 3, and the window is "CD".
     */
    private static class BeforeAfterLoopItem implements LoopItem {

        private final InspectDelimPhrase idp;
        private final WHBytes sourceBytes;
        private final CollatingSequence collatingSequence;

        /**
         * Both are filled by writeInitializationCode and are null before it runs, so the items
         * bound to this window must not read them before the bas pass has been initialized.
         */
        private WHNumber startPositionRegister;
        private WHNumber endPositionRegister;

        public BeforeAfterLoopItem(WHBytes sourceBytes, InspectDelimPhrase idp, CollatingSequence collatingSequence) {
            this.sourceBytes = sourceBytes;
            this.idp = idp;
            this.collatingSequence = collatingSequence;
        }

        @Override
        public boolean requiresLoopCode() {
            // A phrase with no delimiter needs no scan, because its window is the whole source.
            return idp.isAfter() || idp.isBefore();
        }

        @Override
        public void writeInitializationCode() {
            if (idp.isAfter()) {
                startPositionRegister = sourceBytes.getSize().registerize();
            } else {
                // Without AFTER the window opens at 0. It is still registerized, so FIRST and
                // LEADING items can close the window by assigning the size to it.
                startPositionRegister = new WHNumberConstant(0).registerize();
            }

            // An end register exists only when a delimiter does; otherwise getEndPosition falls
            // back to the source size.
            if (idp.isAfter() || idp.isBefore()) {
                endPositionRegister = sourceBytes.getSize().registerize();
            }
        }

        @Override
        public void writeLoopCodeWhenOnlyLoopItem(WHNumber loopRegister) {
            writeLoopCodeA(loopRegister, true);
        }

        @Override
        public void writeLoopCode(WHNumber loopRegister) {
            writeLoopCodeA(loopRegister, false);
        }

        /**
         * Emits the delimiter tests for one loop position, AFTER before BEFORE, so a BEFORE match
         * in the same pass already sees the start set by AFTER.
         */
        public void writeLoopCodeA(WHNumber loopRegister, boolean isOnlyItem) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            if (idp.isAfter()) {
                ctx.printComment("AFTER");
                List delims = idp.getAfterDelims();
                WHBoolean baseTest;
                // With one delimiter, the "start still unset" test is folded into the match test.
                // With several, it becomes an outer if around an if/else-if chain, so only the
                // first delimiter that matches at a position sets the start.
                if (delims.size() == 1) {
                    // start == size means no AFTER delimiter has matched yet, so only the first
                    // occurrence in the source opens the window.
                    baseTest = startPositionRegister.equalTo(sourceBytes.getSize());
                } else {
                    baseTest = WHBooleanConst.TRUE;
                    ctx.println("if (" + startPositionRegister.equalTo(sourceBytes.getSize())
                            .getAsString() + ") {");
                }
                for (int i = 0; i < delims.size(); i++) {
                    WHBytes b = new WHOperand(delims.get(i)).getAsWHBytes();
                    WHBoolean startsWith;
                    // A one-byte delimiter is compared as exactly one byte. A longer one is tested
                    // as a prefix of the source bytes left from the loop position to the end.
                    if (b.getSize().equals(ONE)) {
                        WHBytes b1 = new WHBytesManual(sourceBytes.getChunkName(), sourceBytes
                                .getPosition().add(loopRegister, loopRegister.getArgumentType()), b.getSize());
                        startsWith = b1.equalTo(b, getCollatingSequence());
                    } else {
                        WHBytes b1 = new WHBytesManual(sourceBytes.getChunkName(), sourceBytes
                                .getPosition().add(loopRegister, loopRegister.getArgumentType()), sourceBytes.getSize()
                                .subtract(loopRegister, loopRegister.getArgumentType()));
                        startsWith = b1.startsWith(b, getCollatingSequence());
                    }
                    WHBoolean test = baseTest.and(startsWith);
                    StringBuilder stmt = new StringBuilder();
                    if (i != 0) {
                        stmt.append("} else ");
                    }
                    stmt.append("if (");
                    stmt.append(test.getAsString());
                    stmt.append(") {");
                    ctx.println(stmt);
                    // The window starts just past the delimiter; the delimiter's own bytes are
                    // excluded.
                    ctx.println(startPositionRegister.getAsString() + " = " + loopRegister.getAsString() + " + "
                            + b.getSize().getAsString() + ";");
                    // Closes the last branch of the chain. The earlier branches are closed by the
                    // "} else " prefix of the next one.
                    if (i == delims.size() - 1) {
                        ctx.println("}");
                    }
                }
                if (delims.size() != 1) {
                    ctx.println("}");
                }
            }

            if (idp.isBefore()) {
                ctx.printComment("BEFORE");
                // The per-delimiter tests are OR-ed starting from FALSE, so a single if covers
                // every BEFORE delimiter.
                WHBoolean test = WHBooleanConst.FALSE;
                List delims = idp.getBeforeDelims();
                for (int i = 0; i < delims.size(); i++) {
                    WHBytes b = new WHOperand(delims.get(i)).getAsWHBytes();
                    WHBoolean startsWith;
                    if (b.getSize().equals(ONE)) {
                        WHBytes b1 = new WHBytesManual(sourceBytes.getChunkName(), sourceBytes
                                .getPosition().add(loopRegister, loopRegister.getArgumentType()), b.getSize());
                        startsWith = b1.equalTo(b, getCollatingSequence());
                    } else {
                        WHBytes b1 = new WHBytesManual(sourceBytes.getChunkName(), sourceBytes
                                .getPosition().add(loopRegister, loopRegister.getArgumentType()), sourceBytes.getSize()
                                .subtract(loopRegister, loopRegister.getArgumentType()));
                        startsWith = b1.startsWith(b, getCollatingSequence());
                    }
                    WHBoolean test1 = startsWith;
                    // When sharing the loop with other items, a BEFORE match counts only once the
                    // window has opened (start != size) and only if no earlier BEFORE match has
                    // already set the end (end still equals size).
                    if (!isOnlyItem) {
                        test1 = startPositionRegister.equalTo(sourceBytes.getSize()).not().and(
                                endPositionRegister.equalTo(sourceBytes.getSize()).and(test1));
                    }
                    test = test.or(test1);
                }
                ctx.println("if (" + test.getAsString() + ") {");
                // The end becomes the position where the delimiter begins, so the delimiter is
                // outside the window.
                ctx.println(endPositionRegister.getAsString() + " = " + loopRegister.getAsString() + ";");
                // Alone in the loop, nothing after the first BEFORE delimiter matters, so the
                // generated loop is left at once.
                if (isOnlyItem) {
                    ctx.println(loopRegister.getAsString() + "++;");
                    ctx.println("break;");
                }
                ctx.println("}");
            }
        }

        @Override
        public void writeTerminationCode() {

        }

        public WHNumber getStartPosition() {
            return startPositionRegister;
        }

        /**
         * Falls back to the source size when the phrase has no delimiter and no end register was
         * created.
         */
        public WHNumber getEndPosition() {
            if (endPositionRegister != null) {
                return endPositionRegister;
            } else {
                return sourceBytes.getSize();
            }
        }

        @Override
        public WHNumber getFirstInterestingByteOffset() {
            // The scan for this item begins at byte 0 because the AFTER and BEFORE delimiters must
            // be searched from the start of the source.
            return new WHNumberConstant(0);
        }

        @Override
        public WHNumber getLastInterestingByteOffset() {
            return getEndPosition();
        }

        @Override
        public CollatingSequence getCollatingSequence() {
            return collatingSequence;
        }
    }

    /**
     * Overwrites each match of the target inside its window with the replacement bytes, in place
     * in the source chunk.
     */
    private static class ReplaceLoopItem extends InspectLoopItem {

        private final InspectReplacingPhrase irp;

        public ReplaceLoopItem(WHBytes sourceBytes, BeforeAfterLoopItem ba, InspectReplacingPhrase itp,
                CollatingSequence collatingSequence) {
            super(sourceBytes, ba, collatingSequence);
            this.irp = itp;
        }

        @Override
        protected int getType() {
            return irp.getType();
        }

        @Override
        public void writeInitializationCode() {

        }

        @Override
        protected WHBytes getOperandBytes() {
            // The ALL flag is cleared on the phrase's own token and name, so the target is matched
            // as its literal bytes.
            return new WHOperand(unAll(irp.getVn_targ()), unAll(irp.getTk_targ())).getAsWHBytes();
        }

        @Override
        protected void found(WHNumber loopRegister) {
            // Replacement bytes are copied over the source at the loop position. Their length
            // comes from the replacement operand, not from the target.
            WHBytes copyFrom = new WHOperand(irp.getVn_repl(), irp.getTk_repl()).getAsWHBytes();
            WHBytes sourceBytes = getSourceBytes();
            WHBytes copyTo = new WHBytesManual(sourceBytes.getChunkName(), sourceBytes.getPosition().add(loopRegister,
                    ArgumentType.SINT32), copyFrom.getSize());
            MovementCodeGenerator mcg = new MovementCodeGenerator();
            mcg.generateCodeAlphaToAlpha(copyFrom, copyTo);
        }

        @Override
        public void writeTerminationCode() {

        }

        @Override
        public boolean requiresLoopCode() {
            return true;
        }
    }

    /**
     * Each match increments the count register of the TallyCounterLoopItem shared by all tallying
     * phrases of one counter phrase. That register must already be initialized, which
     * generateCode's order ensures.
     */
    private static class TallyLoopItem extends InspectLoopItem {

        private final InspectTallyingPhrase itp;
        private final TallyCounterLoopItem tcli;

        public TallyLoopItem(WHBytes sourceBytes, BeforeAfterLoopItem ba, InspectTallyingPhrase itp,
                TallyCounterLoopItem tcli, CollatingSequence collatingSequence) {
            super(sourceBytes, ba, collatingSequence);
            this.itp = itp;
            this.tcli = tcli;
        }

        @Override
        protected int getType() {
            return itp.getType();
        }

        @Override
        public void writeInitializationCode() {

        }

        @Override
        protected WHBytes getOperandBytes() {
            // As with replacing, the ALL flag is cleared in place and the comparison operand is
            // matched as its literal bytes.
            return new WHOperand(unAll(itp.getVn_comp()), unAll(itp.getTk_comp())).getAsWHBytes();
        }

        @Override
        protected void found(WHNumber loopRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            ctx.println(tcli.getCountWHNumber().getAsString() + "++;");
        }

        @Override
        public void writeTerminationCode() {

        }

        public WHNumber getCountWHNumber() {
            return tcli.getCountWHNumber();
        }

        @Override
        public boolean requiresLoopCode() {
            return true;
        }
    }

    /**
     * Translates each byte in the window that occurs in the comparison set into the byte at the
     * same offset of the conversion operand. It scans byte by byte with its own inner loop instead
     * of the operand matching in InspectLoopItem.
     */
    private static class ConvertLoopItem extends InspectLoopItem {

        private final Inspect inspect;

        private WHBytes compBytes;

        public ConvertLoopItem(WHBytes sourceBytes, BeforeAfterLoopItem ba, Inspect inspect,
                CollatingSequence collatingSequence) {
            super(sourceBytes, ba, collatingSequence);
            this.inspect = inspect;
        }

        @Override
        protected int getType() {
            return 1;
        }

        @Override
        public void writeInitializationCode() {
            // The comparison set is built before the loop, with its ALL flag cleared, because
            // writeRealLoopCode reads its size and position.
            compBytes = new WHOperand(unAll(inspect.getVn_comp_chars()), unAll(inspect.getTk_comp_chars()))
                    .getAsWHBytes();
        }

        /**
         * Conversion overrides writeRealLoopCode, so the operand-based matching path that would
         * call this does not apply.
         */
        @Override
        protected WHBytes getOperandBytes() {
            throw new WHUnsupportedOperationException(inspect.getKeyWord());
        }

        @Override
        protected void found(WHNumber loopRegister) {
            throw new WHUnsupportedOperationException(inspect.getKeyWord());
        }

        /**
         * Writes the conversion byte at the offset of the match. For an ALL constant, the first
         * byte is used for every offset. The emitted break ends the inner scan, so the first
         * occurrence in the comparison set wins. Example: comparing "ABA" and converting to "xyz",
         * 'A' matches at offset 0 and becomes 'x'; offset 2 is never reached for 'A'.
         */
        private void found(WHNumber loopRegister, WHNumber offsetRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            WHBytes b = new WHOperand(inspect.getVn_conv_chars(), inspect.getTk_conv_chars()).getAsWHBytes(true);
            if (b instanceof WHBytesConstantAll) {
                ctx.println(getSourceBytes().getChunkName() + ".putByte(" + getSourceBytes().getPosition().getAsString()
                        + " + " + loopRegister.getAsString() + ", " + b.getChunkName() + ".getByte("
                        + b.getPosition().getAsString() + "));");
            } else {
                ctx.println(getSourceBytes().getChunkName() + ".putByte(" + getSourceBytes().getPosition().getAsString()
                        + " + " + loopRegister.getAsString() + ", " + b.getChunkName() + ".getByte("
                        + b.getPosition().getAsString() + " + " + offsetRegister.getAsString() + "));");
            }
            ctx.println("break;");
        }

        @Override
        protected void writeRealLoopCode(WHNumber loopRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            WHNumber offsetRegister = new WHNumberConstant(0).registerize();
            // __b1 holds the source byte at the loop position, and __b2 below holds each
            // comparison byte in turn.
            ctx.println("final byte __b1 = " + getSourceBytes().getChunkName() + ".getByte("
                    + getSourceBytes().getPosition().getAsString() + " + " + loopRegister.getAsString() + ");");
            ctx.println("for (; " + offsetRegister.getAsString() + " < " + compBytes.getSize().getAsString() + "; "
                    + offsetRegister.getAsString() + "++) {");
            ctx.println("final byte __b2 = " + compBytes.getChunkName() + ".getByte("
                    + compBytes.getPosition().getAsString() + " + " + offsetRegister.getAsString() + ");");
            ctx.println("if (__b2 == __b1) {");
            found(loopRegister, offsetRegister);
            ctx.println("}");
            ctx.println("}");
        }

        @Override
        public void writeTerminationCode() {

        }

        @Override
        public boolean requiresLoopCode() {
            return true;
        }
    }

    /**
     * Base for items that act on positions inside a BeforeAfterLoopItem's window. Window bounds
     * are read through the shared ba, so a FIRST or LEADING item closes the window for its phrase
     * by writing the ba's start register.
     */
    private static abstract class InspectLoopItem implements LoopItem {

        private final BeforeAfterLoopItem ba;

        private final WHBytes sourceBytes;
        private final CollatingSequence collatingSequence;

        /**
         * Set by the two loop-writing entry points before any code is emitted; writeRealLoopCode
         * reads it through isOnlyItem.
         */
        private boolean onlyItem;

        public InspectLoopItem(WHBytes sourceBytes, BeforeAfterLoopItem ba, CollatingSequence collatingSequence) {
            this.sourceBytes = sourceBytes;
            this.ba = ba;
            this.collatingSequence = collatingSequence;
        }

        @Override
        public final CollatingSequence getCollatingSequence() {
            return collatingSequence;
        }

        protected abstract int getType();

        protected abstract WHBytes getOperandBytes();

        protected abstract void found(WHNumber loopRegister);

        protected WHNumber myPartialStartPosition() {
            return ba.getStartPosition();
        }

        @Override
        public WHNumber getFirstInterestingByteOffset() {
            return ba.getStartPosition();
        }

        @Override
        public WHNumber getLastInterestingByteOffset() {
            return ba.getEndPosition();
        }

        private WHNumber blockPartialCurrentPosition(WHNumber loopRegister) {
            return loopRegister;
        }

        protected WHNumber myPartialEndPosition() {
            return ba.getEndPosition();
        }

        /**
         * Emits the match handling for the byte at loopRegister. An emitted continue jumps back to
         * the while test and skips the trailing increment added by writeCodeFor, so every continue
         * path carries its own increment.
         */
        protected void writeRealLoopCode(WHNumber loopRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            // CHARACTERS matches every byte in the window, with no comparison.
            if (getType() == Inspect.I_CHARACTERS) {
                found(loopRegister);
                if (!isOnlyItem()) {
                    ctx.println(loopRegister.getAsString() + "++;");
                    ctx.println("continue;");
                }
            } else {
                WHBytes operandBytes = getOperandBytes();
                WHNumber size;
                // A one-byte operand is compared as exactly one byte. A longer operand is clipped
                // to the bytes left in this item's window. With window end 10, position 8 and a
                // 3-byte operand, min(10-8, 3) = 2 bytes are compared, so the read never runs past
                // the window.
                if (operandBytes.getSize().equals(new WHNumberConstant(1))) {
                    size = new WHNumberConstant(1);
                } else {
                    size = myPartialEndPosition().subtract(loopRegister, ArgumentType.SINT32).min(
                            operandBytes.getSize(), ArgumentType.SINT32);
                }
                WHBytes sourcePart = new WHBytesManual(sourceBytes.getChunkName(), sourceBytes.getPosition().add(
                        loopRegister, ArgumentType.SINT32), size);
                WHBoolean test = sourcePart.startsWith(operandBytes, collatingSequence);
                ctx.println("if (" + test.getAsString() + ") {");
                found(loopRegister);
                // FIRST closes the window by setting start to the source size, so the guard start
                // <= position fails for the rest of the scan.
                if (getType() == Inspect.I_FIRST) {
                    ctx.println(myPartialStartPosition().getAsString() + " = " + sourceBytes.getSize().getAsString()
                            + ";");
                }
                if (!isOnlyItem()) {
                    // With several items sharing one loop, a match consumes the whole operand
                    // before the next pass, so matches never overlap.
                    ctx.println(loopRegister.getAsString() + " += " + operandBytes.getSize().getAsString() + ";");
                    ctx.println("continue;");
                } else {
                    // Alone in the loop, the item advances by size-1 because writeCodeFor adds 1
                    // at the end of each pass. A 3-byte operand adds 2 here and then 1, for 3 in
                    // total.
                    if (getType() != Inspect.I_FIRST) {
                        WHNumber n = operandBytes.getSize().subtract(ONE, ArgumentType.SINT32);
                        if (!n.equals(new WHNumberConstant(0))) {
                            ctx.println(loopRegister.getAsString() + " += " + n.getAsString() + ";");
                        }
                    } else {
                        ctx.println("break;");
                    }
                }
                // LEADING ends at the first mismatch. Alone in the loop, the loop breaks; when
                // sharing it, the window is closed so the other items keep scanning.
                if (getType() == Inspect.I_LEADING) {
                    ctx.println("} else {");
                    if (isOnlyItem()) {
                        ctx.println("break;");
                    } else {
                        ctx.println(myPartialStartPosition().getAsString() + " = " + sourceBytes.getSize()
                                .getAsString() + ";");
                    }
                }
                ctx.println("}");
            }
        }

        /**
         * The loop bounds come from this item's window (getFirst/LastInterestingByteOffset), so no
         * position guard is needed.
         */
        @Override
        public final void writeLoopCodeWhenOnlyLoopItem(WHNumber loopRegister) {
            onlyItem = true;
            writeRealLoopCode(loopRegister);
        }

        @Override
        public final void writeLoopCode(WHNumber loopRegister) {
            onlyItem = false;
            writeLoopCodeA(loopRegister);
        }

        /**
         * Guards the item with start <= position && end > position, because a shared loop spans
         * the whole source.
         */
        private void writeLoopCodeA(WHNumber loopRegister) {
            Coder ctx = Lookup.getDefault().lookup(Coder.class);
            WHBoolean test = myPartialStartPosition().greaterThan(blockPartialCurrentPosition(loopRegister)).not().and(
                    myPartialEndPosition().greaterThan(blockPartialCurrentPosition(loopRegister)));
            ctx.println("if (" + test.getAsString() + ") {");
            writeRealLoopCode(loopRegister);
            ctx.println("}");
        }

        protected WHBytes getSourceBytes() {
            return sourceBytes;
        }

        protected boolean isOnlyItem() {
            return onlyItem;
        }
    }

    /**
     * Emits no loop code. Initialization declares a count register set to 0, and termination adds
     * it to the counter field through format-1 addition code. Example: two matches leave the
     * register at 2, and the counter field is increased by 2.
     */
    private static class TallyCounterLoopItem extends InspectLoopItem {

        private final InspectTallyingCounterPhrase itcp;

        private WHNumber countWHNR;

        public TallyCounterLoopItem(WHBytes sourceBytes, BeforeAfterLoopItem ba, InspectTallyingCounterPhrase itcp,
                CollatingSequence collatingSequence) {
            super(sourceBytes, ba, collatingSequence);
            this.itcp = itcp;
        }

        @Override
        protected int getType() {
            return 412;
        }

        @Override
        public void writeInitializationCode() {
            countWHNR = new WHNumberConstant(0).registerize();
        }

        @Override
        protected WHBytes getOperandBytes() {
            // Not reached: writeRealLoopCode is overridden, and requiresLoopCode returns false.
            return null;
        }

        @Override
        protected void writeRealLoopCode(WHNumber loopRegister) {

        }

        @Override
        protected void found(WHNumber loopRegister) {

        }

        @Override
        public void writeTerminationCode() {
            AdditionCodeGenerator acg = new AdditionCodeGenerator();
            WHNumber fn = countWHNR;
            WHNumberStorable whnv = new WHOperand(itcp.getCounter()).getAsWHNumberStorable();
            acg.generateCodeFormat1(fn, whnv, false, null);
        }

        public WHNumber getCountWHNumber() {
            return countWHNR;
        }

        @Override
        public boolean requiresLoopCode() {
            return false;
        }
    }

    /**
     * Clears the ALL flag on the token itself rather than on a copy and returns that same object;
     * null passes through.
     */
    private static Token unAll(Token tok) {
        if (tok != null && tok.isAll()) {
            tok.setAll(false);
        }
        return tok;
    }

    private static VariableName unAll(VariableName vn) {
        if (vn != null && vn.isAll()) {
            vn.setAll(false);
        }
        return vn;
    }

    /**
     * Shared constant used to tell one-byte operands apart and to compute the size-1 advance.
     */
    public static final WHNumber ONE = new WHNumberConstant(1);

    /**
     * Fills the four output lists. Every tallying, replacing or converting phrase gets its own
     * BeforeAfterLoopItem in bas, and the item bound to that window goes into the matching list.
     */
    private void prepare(Inspect inspect, WHBytes sourceBytes, List<LoopItem> bas, List<TallyLoopItem> tallys,
            List<TallyCounterLoopItem> tclis, List<LoopItem> replaces) {
        // All comparisons of this statement use the program's collating sequence.
        CollatingSequence collatingSequence = CollatingSequence.create(inspect.getPcc()
                .getProgramCollatingSeq());
        if (inspect.isTallying()) {
            VerbList tcps = inspect.getTallyingCounterPhrases();
            for (Verb tcp = tcps.getFirst(); tcp != null; tcp = tcps.getNext()) {
                InspectTallyingCounterPhrase itcp = (InspectTallyingCounterPhrase) tcp;

                VerbList ph = itcp.getTallyingPhrases();
                itcp.getCounter();
                TallyCounterLoopItem tcli = null;
                for (Verb verb = ph.getFirst(); verb != null; verb = ph.getNext()) {
                    InspectTallyingPhrase itp = (InspectTallyingPhrase) verb;
                    InspectDelimPhrase idp = itp.getDelimPhrase();
                    BeforeAfterLoopItem ba = new BeforeAfterLoopItem(sourceBytes, idp, collatingSequence);
                    bas.add(ba);
                    // One counter item is built per counter phrase, bound to its first phrase's
                    // window; that window is unused because counter items do no scanning. A
                    // counter phrase with no tallying phrases gets no counter item, and its
                    // counter is left untouched.
                    if (tcli == null) {
                        tcli = new TallyCounterLoopItem(sourceBytes, ba, itcp, collatingSequence);
                        tclis.add(tcli);
                    }
                    TallyLoopItem tla = new TallyLoopItem(sourceBytes, ba, itp, tcli, collatingSequence);
                    tallys.add(tla);
                }
            }
        }
        if (inspect.isReplacing()) {
            VerbList ph = inspect.getReplacingPhrases();
            for (Verb verb = ph.getFirst(); verb != null; verb = ph.getNext()) {
                InspectReplacingPhrase irp = (InspectReplacingPhrase) verb;
                InspectDelimPhrase idp = irp.getDelimPhrase();
                BeforeAfterLoopItem ba = new BeforeAfterLoopItem(sourceBytes, idp, collatingSequence);
                bas.add(ba);
                ReplaceLoopItem rla = new ReplaceLoopItem(sourceBytes, ba, irp, collatingSequence);
                replaces.add(rla);
            }
        }

        // CONVERTING uses the statement-level delimiter phrase. Its item goes in the replacing
        // list, so it shares that scan with any replacements.
        if (inspect.isConverting()) {
            BeforeAfterLoopItem ba = new BeforeAfterLoopItem(sourceBytes, inspect.getDelimPhrase(), collatingSequence);
            bas.add(ba);
            ConvertLoopItem cla = new ConvertLoopItem(sourceBytes, ba, inspect, collatingSequence);
            replaces.add(cla);
        }
    }

    /**
     * Emits initialization for every item, then a single while loop if any item needs one, with
     * all active items written into the same loop body in list order.
     */
    private void writeCodeFor(List<? extends LoopItem> items, WHBytes sourceBytes) {
        // initialization
        if (!items.isEmpty()) {
            int numberOfActiveItems = 0;
            for (LoopItem item : items) {
                item.writeInitializationCode();

                if (item.requiresLoopCode()) {
                    numberOfActiveItems++;
                }
            }

            // loop code
            if (numberOfActiveItems > 0) {
                Coder ctx = Lookup.getDefault().lookup(Coder.class);
                WHNumberRegister loopNumber;
                WHBoolean test;

                // With one active item, the loop covers only the range given by the first item in
                // the list. With several, it covers the whole source, and each item guards its own
                // window.
                if (numberOfActiveItems == 1) {
                    loopNumber = items.get(0).getFirstInterestingByteOffset().registerize();
                    test = loopNumber.lessThan(items.get(0).getLastInterestingByteOffset());
                } else {
                    loopNumber = new WHNumberConstant(0).registerize();
                    test = loopNumber.lessThan(sourceBytes.getSize());
                }

                ctx.println("while (" + test.getAsString() + ") {");
                if (numberOfActiveItems == 1) {
                    for (LoopItem item : items) {
                        if (item.requiresLoopCode()) {
                            item.writeLoopCodeWhenOnlyLoopItem(loopNumber);
                        }
                    }
                } else {
                    for (LoopItem item : items) {
                        if (item.requiresLoopCode()) {
                            item.writeLoopCode(loopNumber);
                        }
                    }
                }
                // The common per-pass increment; items that emit continue skip it and advance the
                // register themselves.
                ctx.println(loopNumber.getRegister().getName() + "++;");
                ctx.println("}");
                // The loop register is released once the loop is emitted, so later loops can reuse
                // it.
                ctx.freeRegister(loopNumber.getRegister());
            }
        }
    }

    /**
     * Throws FeatureNotSupportedException if TRAILING appears at the statement level or in any
     * tallying or replacing phrase's delimiter phrase.
     */
    private void checkThatSyntaxSupported(Inspect inspect) {
        if (inspect.isTrailing()) {
            throw new FeatureNotSupportedException("INSPECT TRAILING", inspect.getKeyWord());
        }
        VerbList tallyingCounterPhrases = inspect.getTallyingCounterPhrases();
        for (Verb tcp = tallyingCounterPhrases.getFirst(); tcp != null; tcp = tallyingCounterPhrases.getNext()) {
            InspectTallyingCounterPhrase tallyingCounterPhrase = (InspectTallyingCounterPhrase) tcp;

            VerbList tallyingPhrases = tallyingCounterPhrase.getTallyingPhrases();
            for (Verb verb = tallyingPhrases.getFirst(); verb != null; verb = tallyingPhrases.getNext()) {
                InspectTallyingPhrase itp = (InspectTallyingPhrase) verb;
                InspectDelimPhrase idp = itp.getDelimPhrase();
                if (idp.isTrailing()) {
                    throw new FeatureNotSupportedException("INSPECT TRAILING", inspect.getKeyWord());
                }
            }
        }
        VerbList replacingPhrases = inspect.getReplacingPhrases();
        for (Verb verb = replacingPhrases.getFirst(); verb != null; verb = replacingPhrases.getNext()) {
            InspectReplacingPhrase irp = (InspectReplacingPhrase) verb;
            InspectDelimPhrase idp = irp.getDelimPhrase();
            if (idp.isTrailing()) {
                throw new FeatureNotSupportedException("INSPECT TRAILING", inspect.getKeyWord());
            }
        }

        if (inspect.getDelimPhrase() != null && inspect.getDelimPhrase().isTrailing()) {
            throw new FeatureNotSupportedException("INSPECT TRAILING", inspect.getKeyWord());
        }
    }

    @Override
    public final void generateCode(Inspect inspect) {
        // Rejects unsupported syntax before any code is emitted, so nothing is half generated.
        checkThatSyntaxSupported(inspect);

        List<LoopItem> bas = new ArrayList<>();
        List<TallyLoopItem> tallys = new ArrayList<>();
        List<TallyCounterLoopItem> tallyCounters = new ArrayList<>();
        List<LoopItem> replaces = new ArrayList<>();

        WHOperand sourceOperand = new WHOperand(inspect.getSource());
        WHBytes sourceBytes = sourceOperand.getAsWHBytes();

        prepare(inspect, sourceBytes, bas, tallys, tallyCounters, replaces);

        // Windows go first: their initialization creates the start and end registers that later
        // items read, and their loop fixes every window before counting or replacing starts.
        // Counters come next so their registers exist before the tallying loop increments them.
        // Tallying runs before replacing, so counts see the unmodified source.
        writeCodeFor(bas, sourceBytes);
        writeCodeFor(tallyCounters, sourceBytes);
        writeCodeFor(tallys, sourceBytes);
        writeCodeFor(replaces, sourceBytes);

        // Only the counter items emit termination code, adding their counts to the counter fields
        // after all scans; the other items' termination methods are empty.
        for (LoopItem ba : bas) {
            ba.writeTerminationCode();
        }
        for (LoopItem ba : replaces) {
            ba.writeTerminationCode();
        }
        for (TallyLoopItem tli : tallys) {
            tli.writeTerminationCode();
        }
        for (TallyCounterLoopItem tcli : tallyCounters) {
            tcli.writeTerminationCode();
        }
    }
}
