package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.java.NumericStoreCodeGenerator;

/**
 * When the target needs no truncation, is not ROUNDED, has no ON SIZE ERROR
 * handling and, like the operands, has no decimal places, the product is computed in
 * the target's argument type and stored directly; otherwise it goes through
 * the general numeric store.
 */
public class MultiplicationCodeGenerator {
    public void generateCodeFormat1(
        final WHNumber fn, final WHNumberStorable whns, final boolean rounded,
        final SizeErrorCodeGenerator secg) {
        // Format 1 is MULTIPLY ... BY target: the target is also the multiplicand.
        if (!rounded && secg == null &&
            !whns.needsTruncation(true) &&
            fn.getAccuracy().getScale() == 0 &&
                whns.getAccuracy().getScale() == 0) {
            final WHNumber result = whns.multiply(fn, whns.getArgumentType());
            whns.store(result);
        } else {
            final WHNumber result = whns.multiply(fn, whns.getStoreAccuracy());
            final NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
            nscg.generateCode(result, whns, true, rounded, secg);
        }
    }

    public void generateCodeFormat2(
        final WHNumber fn, final WHNumber tn,
        final WHNumberStorable whns, final boolean rounded,
        final SizeErrorCodeGenerator secg) {
        // Every scale must be zero, because the fast path multiplies in the target's argument type
        // without rescaling.
        if (!rounded && secg == null &&
            !whns.needsTruncation(true) &&
            fn.getAccuracy().getScale() == 0 &&
                tn.getAccuracy().getScale() == 0 &&
                whns.getAccuracy().getScale() == 0) {
            final WHNumber result = tn.multiply(fn, whns.getArgumentType());
            whns.store(result);
        } else {
            final WHNumber result = tn.multiply(fn, whns.getStoreAccuracy());
            final NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
            nscg.generateCode(result, whns, true, rounded, secg);
        }
    }
}
