package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.java.NumericStoreCodeGenerator;
import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.AdditionCodeGeneratorPeer;

/**
 * Emits the code that adds a value into a storable numeric destination, choosing among three
 * paths. When there is no rounding and no size-error handler, an optional direct add of unsigned
 * DISPLAY fields may be printed through the peer. Failing that, if the destination needs no
 * truncation and the scales match, a plain add and store is generated. Otherwise the sum is
 * computed at the destination's store accuracy and NumericStoreCodeGenerator handles truncation,
 * rounding and the size-error phrase.
 */
public class AdditionCodeGenerator {

    private final AdditionCodeGeneratorPeer peer;

    public AdditionCodeGenerator() {
        // The peer is looked up once per generator and supplies the text of the optimized add.
        peer = Lookup.getDefault().lookup(AdditionCodeGeneratorPeer.class);
    }

    public void generateCodeFormat1(WHNumber from, WHNumberStorable storable,
            boolean rounded, SizeErrorCodeGenerator secg) {
        // Because of the && order, the optimized add is tried only without ROUNDED or a size-error
        // handler; it prints its code itself and returns true, or returns false so the next test
        // runs.
        if (!rounded && (secg == null)
                && generateOptimizedFormat1Add(from, storable)) {
            // done
        } else if (!rounded && (secg == null)
                && !storable.needsTruncation(true)
                && (from.getAccuracy().getScale() == storable.getAccuracy()
                        .getScale())) {
            // Matching scales with no truncation need no alignment, so the sum is computed in the
            // destination's argument type and stored directly.
            WHNumber result = storable.add(from, storable.getArgumentType());
            storable.store(result);
        } else {
            // All remaining cases compute the sum at the store accuracy and leave truncation,
            // rounding and size-error checks to the store generator.
            WHNumber result = storable.add(from, storable.getStoreAccuracy());

            NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
            nscg.generateCode(result, storable, true, rounded, secg);
        }
    }

    public void generateCodeFormat2(WHNumber from, WHNumber target,
            WHNumberStorable storable, boolean rounded,
            SizeErrorCodeGenerator secg) {
        // The fast path requires from, target and the destination all to share one scale, in
        // addition to no rounding, no handler and no truncation.
        if (!rounded && (secg == null) && !storable.needsTruncation(true)
                && (from.getAccuracy().getScale() == target.getAccuracy()
                        .getScale())
                && (from.getAccuracy().getScale() == storable.getAccuracy()
                        .getScale())) {
            WHNumber result = target.add(from, storable.getArgumentType());
            storable.store(result);
        } else {
            WHNumber result = target.add(from, storable.getStoreAccuracy());
            NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();

            nscg.generateCode(result, storable, true, rounded, secg);
        }
    }

    /**
     * Returns true only when the UNSIGNED_DISPLAY_TO_UNSIGNED_DISPLAY_ADD optimization is on, both
     * operands are WHNumberVariable, and both declarations are unsigned DISPLAY; otherwise nothing
     * is printed.
     */
    private boolean generateOptimizedFormat1Add(WHNumber from,
            WHNumberStorable to) {
        boolean done = false;
        CompilerSettings compilerDirectives = Lookup.getDefault()
                .lookup(CompilerSettings.class);

        if (compilerDirectives.getOptimizations().contains(
                Optimization.UNSIGNED_DISPLAY_TO_UNSIGNED_DISPLAY_ADD)) {
            if (from instanceof WHNumberVariable
                    && to instanceof WHNumberVariable) {
                WHNumberVariable fnv = (WHNumberVariable) from;
                WHNumberVariable tnv = (WHNumberVariable) to;

                VariableName fvn = fnv.getVariableName();
                VariableName tvn = tnv.getVariableName();

                VariableDeclaration fvd = fvn.getVarDecl();
                VariableDeclaration tvd = tvn.getVarDecl();

                if (tvd.isUsageDisplay() && !tvd.isSigned()
                        && fvd.isUsageDisplay() && !fvd.isSigned()) {

                    WHOperand fwhop = new WHOperand(fvn);
                    WHBytes fwhb = fwhop.getAsWHBytes();

                    WHOperand twhop = new WHOperand(tvn);
                    WHBytes twhb = twhop.getAsWHBytes();

                    Coder coder = Lookup.getDefault().lookup(Coder.class);

                    // drop the surplus decimal digits from the size of the operand with more of them
                    int fd = from.getAccuracy().getScale();
                    int td = to.getAccuracy().getScale();

                    WHNumber fromSize = fwhb.getSize();
                    WHNumber toSize = twhb.getSize();

                    // With a from scale of 3 and a to scale of 1, fromSize becomes fromSize − 2;
                    // sizes stay symbolic expressions typed SINT32.
                    if (fd > td) {
                        fromSize = fromSize.subtract(new WHNumberConstant(fd
                                - td), ArgumentType.SINT32);
                    }
                    if (td > fd) {
                        toSize = toSize.subtract(new WHNumberConstant(td - fd),
                                ArgumentType.SINT32);
                    }

                    // Arguments go destination first, then source: chunk name, position and
                    // adjusted size of each.
                    coder.println(peer.getAddDUDUString(
                            twhb.getChunkName(),
                            twhb.getPosition().getAsString(), toSize
                                    .getAsString(), fwhb.getChunkName(), fwhb
                                    .getPosition().getAsString(), fromSize
                                    .getAsString()));

                    done = true;
                }
            }
        }

        return done;
    }
}
