/*
 * Lists the value types used in generated arithmetic and maps a numeric size to one of them,
 * either from an Accuracy or from the byte length of a binary or floating field. Integer choices
 * depend on whether the FAVOUR_64BIT_INTEGERS optimization is set, read from CompilerSettings on
 * each call. The textual type names come from a peer looked up through Lookup.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.ArgumentTypePeer;

public enum ArgumentType {
    SINT32,

    SINT64,

    SINT128,

    SFD568,

    SFD160,

    SFB32,

    SFB64,

    BOOLEAN,

    CHUNK, ALPHA;

    public static ArgumentType getArgumentType(Accuracy accuracy) {
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(
                CompilerSettings.class);

        ArgumentType ret;

        // The float sentinels are matched by reference before precision and scale are read.
        if (accuracy == Accuracy.FLOAT_BINARY_32) {
            ret = SFB32;
        } else if (accuracy == Accuracy.FLOAT_BINARY_64) {
            ret = SFB64;
        } else {
            int precision = accuracy.getPrecision();
            int scale = accuracy.getScale();

            // With scale 0: (9,0) gives SINT32 unless FAVOUR_64BIT_INTEGERS is set, (18,0) gives
            // SINT64, (19,0) gives SINT128. Any nonzero scale, negative ones included, goes to the
            // decimal types: precision up to 16 gives SFD568, above it SFD160.
            if (scale == 0) {
                if ((precision <= 9)
                        && !compilerDirectives.getOptimizations().contains(
                                Optimization.FAVOUR_64BIT_INTEGERS)) {
                    ret = SINT32;
                } else if (precision <= 18) {
                    ret = SINT64;
                } else {
                    ret = SINT128;
                }
            } else if (precision <= 16) {
                ret = SFD568;
            } else {
                ret = SFD160;
            }
        }

        return ret;
    }

    public static ArgumentType getArgumentTypeBinary(int numBytes, int scale,
            boolean signed) {
        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(
                CompilerSettings.class);
        ArgumentType at;

        // Signed fields allow one byte more than unsigned ones at each step: SINT32 up to 4 signed
        // bytes but 3 unsigned, SINT64 up to 8 signed but 7 unsigned. Only the signed integer
        // branch consults FAVOUR_64BIT_INTEGERS.
        if (signed) {
            if (scale == 0) {
                if ((numBytes <= 4)
                        && !compilerDirectives.getOptimizations().contains(
                                Optimization.FAVOUR_64BIT_INTEGERS)) {
                    at = SINT32;
                } else if (numBytes <= 8) {
                    at = SINT64;
                } else {
                    at = SINT128;
                }
            } else {
                // Scaled binary fields use SFD568 up to 7 signed or 6 unsigned bytes, and SFD160
                // above that.
                if (numBytes <= 7) {
                    at = SFD568;
                } else {
                    at = SFD160;
                }
            }
        } else {
            if (scale == 0) {
                if (numBytes <= 3) {
                    at = SINT32;
                } else if (numBytes <= 7) {
                    at = SINT64;
                } else {
                    at = SINT128;
                }
            } else {
                if (numBytes <= 6) {
                    at = SFD568;
                } else {
                    at = SFD160;
                }
            }
        }

        return at;
    }

    public static ArgumentType getArgumentTypeFloat(int numBytes) {
        ArgumentType at;

        // Only 4- and 8-byte floats are mapped; any other length throws
        // UnsupportedOperationException.
        switch (numBytes) {
        case 4:
            at = SFB32;
            break;
        case 8:
            at = SFB64;
            break;
        default:
            throw new UnsupportedOperationException();
        }

        return at;
    }

    public String getTypeString() {
        // The peer is looked up on each call.
        ArgumentTypePeer peer = Lookup.getDefault().lookup(
                ArgumentTypePeer.class);

        return peer.getTypeString(this);
    }

    /*
     * Uppercases only the first letter of the type string, so that e.g. "realNumber"
     * becomes "RealNumber" rather than "REALNUMBER".
     */
    protected String getTag() {
        String s = getTypeString();
        String tag;

        tag = s.substring(0, 1).toUpperCase() + s.substring(1);

        return tag;
    }

    /**
     * Returns the unscaled type of this argument type, as provided by the peer.
     */
    public String getUnscaledType() {
        ArgumentTypePeer peer = Lookup.getDefault().lookup(
                ArgumentTypePeer.class);

        return peer.getUnscaledType(this);
    }
}
