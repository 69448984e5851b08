/*
 * Rewrites an equality or inequality between an unsigned integer display variable and a
 * non-negative integer constant. The rewrite is a byte comparison of the variable's storage
 * against the constant's digits, zero-padded to the variable's physical length.
 */
package com.cymevel.vcobol.compiler;

public class WHBooleanNumberComparisonHostNumCompare {

    public static WHBoolean reduce(WHNumberVariable whnv, WHNumberConstant whnc, WHBooleanNumberComparison.Operation op) {
        if (!isASupportedComparison(whnv, whnc, op)) {
            throw new UnsupportedOperationException();
        }
        // With scale zero and a sign that is not negative, the plain string holds only digits, one
        // per byte of the display field.
        String s = whnc.getValue().toPlainString();
        WHBoolean ret;
        // A constant with more digits than the field's physical length can never match, so
        // equality folds to false; for example, 1234 against a 3-byte field.
        if (s.length() > whnv.getPhysicalLength()) {
            ret = new WHBooleanConst(false);
        } else {
            // Pads on the left with zeros up to the physical length; for example, 42 in a 5-byte
            // field becomes 00042.
            if (s.length() < whnv.getPhysicalLength()) {
                int num = whnv.getPhysicalLength() - s.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < num; i++) {
                    sb.append('0');
                }
                s = sb + s;
            }
            WHBytes whb = whnv.getWHBytes();
            WHBytesConstant whbc = new WHBytesConstant(s);
            ret = new WHBooleanBytesComparison(whb, whbc, WHBooleanBytesComparison.Operation.EQUAL_TO, CollatingSequence.create(null));
        }
        // Inequality is the negated equality, so the folded false case becomes a true constant.
        if (op == WHBooleanNumberComparison.Operation.EQUAL_TO) {
            return ret;
        } else if (op == WHBooleanNumberComparison.Operation.NOT_EQUAL_TO) {
            return ret.not();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private WHBooleanNumberComparisonHostNumCompare() {
    }

    public static boolean isASupportedComparison(WHNumberVariable whnv, WHNumberConstant whnc, WHBooleanNumberComparison.Operation op) {
        // Requires scale zero on both sides, a variable that is display usage, unedited and
        // unsigned, a constant that is not negative, and EQUAL_TO or NOT_EQUAL_TO. Null arguments
        // return false.
        if (whnv == null
                || whnc == null
                || whnc.getAccuracy().getScale() != 0
                || whnv.getAccuracy().getScale() != 0
                || !whnv.isUsageDisplay()
                || whnv.isEdited()
                || whnv.isSigned()
                || whnc.getValue().signum() < 0
                || (op != WHBooleanNumberComparison.Operation.EQUAL_TO && op != WHBooleanNumberComparison.Operation.NOT_EQUAL_TO)) {
            return false;
        }
        return true;
    }
}
