/*
 * Wraps a WHNumber so its source text is converted to another platform type and scale. reduce is
 * the only way in: it returns the base unchanged when scale and type already match, folds SFD568
 * constants directly, and otherwise creates a wrapper. getAsString dispatches on the target type
 * to one helper per target, and each helper switches on the base type to wrap the base's own
 * source text in a cast, accessor call or static SFD568 call. Some SFD568 calls are written
 * through the peer found by Lookup, while the others are literal text.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberConvertPeer;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Convert a WeakHolder number from one platform type to another platform type.
 * It tries to make this transparent.
 * 
 */
public class WHNumberConvert extends WHNumberBase {

    /**
     * The wrapped number; its type and scale decide which conversion text is produced.
     */
    private WHNumber base;
    private Accuracy accuracy;
    private ArgumentType argumentType;
    /**
     * Looked up once per instance from the default Lookup; used to spell some static SFD568 calls.
     */
    private final WHNumberConvertPeer peer = Lookup.getDefault().lookup(WHNumberConvertPeer.class);

    /**
     * Only scale and type are compared, so a base whose precision differs from the requested
     * accuracy is still returned as is.
     */
    public static WHNumber reduce(WHNumber base, ArgumentType argumentType, Accuracy accuracy) {
        WHNumber ret;

        if (base.getAccuracy().getScale() == accuracy.getScale() && base.getArgumentType() == argumentType) {
            ret = base;
        } else {
            // optimize
            if (base instanceof WHNumberConstant 
                    && base.getArgumentType() == ArgumentType.SFD568
                    && argumentType == ArgumentType.SFD568) {
                WHNumberConstant constant = (WHNumberConstant) base;
                BigDecimal bd = constant.getValue();
                // RoundingMode.DOWN truncates toward zero, e.g. 12.345 to scale 2 gives 12.34 and
                // -1.239 gives -1.23.
                BigDecimal result = bd.setScale(accuracy.getScale(), RoundingMode.DOWN);
                // The rescaled value is retyped by the plain constructor, so an integral result
                // may come back as SINT32 or SINT64; it is then converted back to SFD568.
                WHNumberConstant reduced = new WHNumberConstant(result);
                ret = reduced.getArgumentType() == argumentType
                        ? reduced : new WHNumberConvert(reduced, argumentType, accuracy);
            } else {
                // Every other mismatch is deferred to getAsString, which builds the conversion
                // text from the base's text.
                ret = new WHNumberConvert(base, argumentType, accuracy);
            }
        }
        return ret;
    }

    /**
     * Private, so instances come only from reduce after the no-op case is ruled out.
     */
    private WHNumberConvert(WHNumber base, ArgumentType argumentType, Accuracy accuracy) {
        this.base = base;
        this.accuracy = accuracy;
        this.argumentType = argumentType;
    }

    @Override
    public ArgumentType getArgumentType() {
        return argumentType;
    }

    @Override
    public Accuracy getAccuracy() {
        return accuracy;
    }

    /**
     * Combinations not listed in a helper, such as SFB32 to SFB32, throw
     * UnsupportedOperationException naming both types.
     */
    @Override
    public String getAsString() {
        String ret;
        switch (argumentType) {
            case SINT32:
                ret = convertToSINT32();
                break;
            case SINT64:
                ret = convertToSINT64();
                break;
            case SINT128:
                ret = convertToSINT128();
                break;
            case SFD568:
                ret = convertToSFD568();
                break;
            case SFB32:
                ret = convertToSFB32();
                break;
            case SFB64:
                ret = convertToSFB64();
                break;
            case SFD160:
                ret = convertToSFD160();
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }

        return ret;
    }

    private String convertToSINT32() {
        String ret;
        switch (base.getArgumentType()) {
            case SINT32:
                ret = base.getAsString();
                break;
            case SINT64:
            case SFB32:
            case SFB64:
                // A primitive cast; from a floating type it truncates toward zero, e.g. 2.9
                // becomes 2.
                ret = "(" + ArgumentType.SINT32.getTypeString() + ")" + base.getAsString();
                break;
            case SINT128:
            case SFD160:
                // Big number bases use their intValue accessor, which discards any fraction.
                ret = base.getAsString() + ".intValue()";
                break;
            case SFD568:
                ret = peer.getStaticMethodInvocation("SFD568", "intValue", base.getAsString());
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }
        return ret;
    }

    private String convertToSINT64() {
        String ret;
        switch (base.getArgumentType()) {
            case SINT32:
            case SFB32:
            case SFB64:
                // Widening from int or narrowing from a float type both use a plain cast to the
                // SINT64 type string.
                ret = "(" + ArgumentType.SINT64.getTypeString() + ")" + base.getAsString();
                break;
            case SINT64:
                ret = base.getAsString();
                break;
            case SINT128:
            case SFD160:
                ret = base.getAsString() + ".longValue()";
                break;
            case SFD568:
                ret = "SFD568.longValue(" + base.getAsString() + ")";
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }
        return ret;
    }

    private String convertToSINT128() {
        String ret;
        switch (base.getArgumentType()) {
            case SINT32:
                // Integral bases are lifted with BigInteger.valueOf.
                ret = "BigInteger.valueOf(" + base.getAsString() + ")";
                break;
            case SINT64:
                ret = "BigInteger.valueOf(" + base.getAsString() + ")";
                break;
            case SINT128:
                ret = base.getAsString();
                break;
            case SFD568:
                ret = "SFD568.getAsBigInteger(" + base.getAsString() + ")";
                break;
            case SFB32:
            case SFB64:
                // Floating values pass through BigDecimal, and toBigInteger drops the fraction,
                // e.g. 7.8 becomes 7.
                ret = "BigDecimal.valueOf(" + base.getAsString() + ").toBigInteger()";
                break;
            case SFD160:
                ret = base.getAsString() + ".toBigInteger()";
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }
        return ret;
    }

    private String convertToSFD160() {
        String ret;
        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
                // Raising an integer to a nonnegative scale adds only zeros, so setScale needs no
                // rounding mode here; e.g. 5 at scale 2 becomes 5.00.
                ret = "BigDecimal.valueOf(" + base.getAsString() + ").setScale(" + accuracy.getScale() + ")";
                break;
            case SINT128:
                ret = "new BigDecimal(" + base.getAsString() + ").setScale(" + accuracy.getScale() + ")";
                break;
            case SFD568:
                // The scale argument is emitted only when the target scale differs from the
                // base's.
                if (accuracy.getScale() != base.getAccuracy().getScale()) {
                    ret = "SFD568.getAsBigDecimal(" + base.getAsString() + "," + accuracy.getScale() + ")";
                } else {
                    ret = "SFD568.getAsBigDecimal(" + base.getAsString() + ")";
                }
                break;
            case SFB32:
            case SFB64:
                // Floating values are truncated toward zero to the target scale.
                ret = "BigDecimal.valueOf(" + base.getAsString() + ").setScale(" + accuracy.getScale() + ", RoundingMode.DOWN)";
                break;
            case SFD160:
                if (accuracy.getScale() != base.getAccuracy().getScale()) {
                    // The scale call is added only when the scales differ; equal scales reuse the
                    // base text unchanged.
                    ret = base.getAsString() + ".setScale(" + accuracy.getScale() + ")";
                } else {
                    ret = base.getAsString();
                }
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }
        return ret;
    }

    private String convertToSFD568() {
        String ret;
        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
            case SINT128:
            case SFD160:
                if (accuracy.getScale() != base.getAccuracy().getScale()) {
                    // Values are converted first and then rescaled in the generated text when the
                    // scales differ.
                    ret = "SFD568.setScale(SFD568.valueOf(" + base.getAsString() + ")," + accuracy.getScale() + ")";
                } else {
                    ret = peer.getStaticMethodInvocation("SFD568", "valueOf", base.getAsString());
                }
                break;
            case SFD568:
                if (accuracy.getScale() != base.getAccuracy().getScale()) {
                    // An SFD568 base with a different scale is only rescaled, with no type
                    // conversion.
                    ret = "SFD568.setScale(" + base.getAsString() + "," + accuracy.getScale() + ")";
                } else {
                    ret = base.getAsString();
                }
                break;
            case SFB32:
            case SFB64:
                // A single call both converts the floating value and applies the target scale.
                ret = "SFD568.valueOfAndSetScale(" + base.getAsString() + ", " + accuracy.getScale() + ")";
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }
        return ret;
    }

    private String convertToSFB32() {
        String ret;
        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
            case SFB64:
                // All primitive sources use a cast to the SFB32 type string.
                ret = "(" + ArgumentType.SFB32.getTypeString() + ")" + base.getAsString();
                break;
            case SINT128:
            case SFD160:
                // Big number bases use their floatValue accessor.
                ret = base.getAsString() + ".floatValue()";
                break;
            case SFD568:
                ret = "SFD568.floatValue(" + base.getAsString() + ")";
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }
        return ret;
    }

    private String convertToSFB64() {
        String ret;
        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
            case SFB32:
                // Primitive sources use a cast to the SFB64 type string.
                ret = "(" + ArgumentType.SFB64.getTypeString() + ")" + base.getAsString();
                break;
            case SINT128:
            case SFD160:
                ret = base.getAsString() + ".doubleValue()";
                break;
            case SFD568:
                ret = "SFD568.doubleValue(" + base.getAsString() + ")";
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + argumentType);
        }
        return ret;
    }
}
