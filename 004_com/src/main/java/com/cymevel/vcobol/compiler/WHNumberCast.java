/*
 * Converts a WHNumber expression to another ArgumentType and renders the conversion as Java source
 * text. reduce avoids wrappers where it can: a value already of the target type is returned
 * unchanged, a constant is converted at compile time into a new WHNumberConstant, and only other
 * expressions are wrapped in a WHNumberCast. getAsString picks a helper by target type, and each
 * helper switches on the source type. The helper then emits a parenthesized primitive cast, a
 * BigInteger or BigDecimal method call, or an SFD568 static call. Accuracy is passed through from
 * the wrapped expression.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberCastPeer;

import java.math.BigInteger;

/**
 * Cast objects.
 */
public class WHNumberCast extends WHNumberBase {

    /**
     * Reduces an expression.
     *
     * @param base     Base expression.
     * @param argType Expected argument type.
     * @return If the cast is trivial (i.e. same argument type), return 'base';
     * constants are converted directly; otherwise, return a new object.
     */
    public static WHNumber reduce(WHNumber base, ArgumentType argType) {
        WHNumber ret;

        // When the type already matches, the same object is returned, so no wrapper and no
        // conversion text are added.
        if (base.getArgumentType() == argType) {
            ret = base;
        } else {
            // Constants are converted here rather than wrapped, so the result is still a
            // WHNumberConstant that later checks, such as the constant folding in
            // WHNumberComposite, can recognise.
            if (base instanceof WHNumberConstant) {
                ret = reduceConstant((WHNumberConstant) base, argType);
            } else {
                ret = new WHNumberCast(base, argType);
            }
        }

        return ret;
    }

    private static WHNumber reduceConstant(WHNumberConstant base, ArgumentType argType) {
        WHNumber ret;

        switch (argType) {
            case SINT32:
                // BigDecimal.intValue drops the fraction and keeps only the low 32 bits, e.g. 7.9
                // becomes 7.
                int iv = base.getValue().intValue();

                ret = new WHNumberConstant(iv, argType);
                break;

            case SINT64:
                long lv = base.getValue().longValue();

                ret = new WHNumberConstant(lv, argType);
                break;

            case SINT128:
                // toBigInteger truncates toward zero, e.g. -2.5 becomes -2.
                BigInteger biv = base.getValue().toBigInteger();

                ret = new WHNumberConstant(biv, argType);
                break;

            case SFD568:
                // 56-bit unscaled value and 8-bit scale
                long uv = base.getValue().unscaledValue().longValue() & 0xFFFFFFFFFFFFFFL;
                // For example, 12.34 has unscaled value 1234 and scale 2, so uv is 1234 and scale
                // is 2.
                int  scale = base.getValue().scale() & 0xFF;

                ret = new WHNumberConstant(uv, scale, argType);
                break;

            // The binary float targets and SFD160 keep the full BigDecimal value; only the
            // argument type given to the new constant changes.
            case SFB32:
                ret = new WHNumberConstant(base.getValue(), argType);
                break;

            case SFB64:
                ret = new WHNumberConstant(base.getValue(), argType);
                break;

            case SFD160:
                ret = new WHNumberConstant(base.getValue(), argType);
                break;

            default:
                throw new UnsupportedOperationException("Cannot yet reduce: " + base + " to :" + argType);
        }

        return ret;
    }

    /**
     * Wrapped expression whose text is embedded in every generated conversion.
     */
    private final WHNumber base;
    /**
     * Target type, reported by getArgumentType and used by getAsString to choose a helper.
     */
    private final ArgumentType at;

    /**
     * Resolved through the default Lookup for each instance; in this class it builds only the
     * SFD568 intValue and valueOf call texts.
     */
    private final WHNumberCastPeer peer = Lookup.getDefault().lookup(WHNumberCastPeer.class);

    /**
     * Private: instances are created only by reduce, after the identical-type and constant cases
     * have been handled.
     */
    private WHNumberCast(WHNumber base, ArgumentType argType) {
        this.base = base;
        at = argType;
    }

    @Override
    public ArgumentType getArgumentType() {
        return at;
    }

    @Override
    public Accuracy getAccuracy() {
        // A cast does not change the reported accuracy; the base expression's accuracy is reused.
        return base.getAccuracy();
    }

    @Override
    public String getAsString() {
        String ret;

        // Dispatches on the target type; each helper then switches on the source type, so each
        // conversion is chosen by the (source, target) pair.
        switch (at) {
            case SINT32:
                ret = castToSINT32();
                break;

            case SINT64:
                ret = castToSINT64();
                break;

            case SINT128:
                ret = castToSINT128();
                break;

            case SFD568:
                ret = castToSFD568();
                break;

            case SFB32:
                ret = castToSFB32();
                break;

            case SFB64:
                ret = castToSFB64();
                break;

            case SFD160:
                ret = castToSFD160();
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + at);
        }

        return ret;
    }

    private String castToSINT32() {
        String ret;

        switch (base.getArgumentType()) {
            case SINT32:
                // The source is already SINT32, so its text is used as is.
                ret = base.getAsString();
                break;

            case SINT64:
            case SFB32:
            case SFB64:
                // Primitive sources get a parenthesized type prefix, e.g. base text x becomes "("
                // + type string + ")x".
                ret = "(" + ArgumentType.SINT32.getTypeString() + ")" +
                        base.getAsString();
                break;

            case SINT128:
            case SFD160:
                // SINT128 and SFD160 sources are object expressions, so the conversion is a method
                // call on them, e.g. x.intValue().
                ret = base.getAsString() + ".intValue()";
                break;

            case SFD568:
                // The SFD568 call text is built by the peer here, while the other helpers write
                // their SFD568 calls inline.
                ret = peer.getStaticMethodInvocation("SFD568", "intValue", base.getAsString());
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + base.getArgumentType());
        }

        return ret;
    }

    private String castToSINT64() {
        String ret;

        switch (base.getArgumentType()) {
            case SINT32:
            case SFB32:
            case SFB64:
                ret = "(" + ArgumentType.SINT64.getTypeString() + ")" +
                        base.getAsString();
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
                throw new UnsupportedOperationException("Not supported yet: " + base.getArgumentType());
        }

        return ret;
    }

    private String castToSINT128() {
        String ret;

        switch (base.getArgumentType()) {
            case SINT32:
                // Integer primitives are widened with BigInteger.valueOf, which is also the form
                // other branches treat as SINT128 text.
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
                // Floating sources pass through BigDecimal to reach a BigInteger, so the generated
                // code truncates the fraction.
                ret = "BigDecimal.valueOf(" + base.getAsString() + ").toBigInteger()";
                break;

            case SFD160:
                ret = base.getAsString() + ".toBigInteger()";
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + at);
        }

        return ret;
    }

    private String castToSFB32() {
        String ret;

        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
            case SFB64:
                ret = "(" + ArgumentType.SFB32.getTypeString() + ")" +
                        base.getAsString();
                break;

            case SINT128:
            case SFD160:
                // Object sources convert with floatValue, e.g. x.floatValue().
                ret = base.getAsString() + ".floatValue()";
                break;

            case SFD568:
                ret = "SFD568.floatValue(" + base.getAsString() + ")";
                break;

            case SFB32:
                ret = base.getAsString();
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + at);
        }

        return ret;
    }

    private String castToSFB64() {
        String ret;

        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
            case SFB32:
                ret = "(" + ArgumentType.SFB64.getTypeString() + ")" +
                        base.getAsString();
                break;

            case SINT128:
            case SFD160:
                // Object sources convert with doubleValue, e.g. x.doubleValue().
                ret = base.getAsString() + ".doubleValue()";
                break;

            case SFD568:
                ret = "SFD568.doubleValue(" + base.getAsString() + ")";
                break;

            case SFB64:
                ret = base.getAsString();
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: "
                        + base.getArgumentType() + "," + at);
        }

        return ret;
    }

    private String castToSFD160() {
        String ret;

        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
                ret = "BigDecimal.valueOf(" + base.getAsString() + ")";
                break;

            case SINT128:
                // SINT128 text is a BigInteger expression in this file's other branches, so it is
                // wrapped with the BigDecimal constructor.
                ret = "new BigDecimal(" + base.getAsString() + ")";
                break;
            case SFD568:
                ret = "SFD568.getAsBigDecimal(" + base.getAsString() + ")";
                break;
            case SFB32:
            case SFB64:
                // BigDecimal.valueOf(double) goes through the double's string form, so 0.1 becomes
                // 0.1 rather than its exact binary expansion.
                ret = "BigDecimal.valueOf(" + base.getAsString() + ")";
                break;
            case SFD160:
                ret = base.getAsString();
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + base.getArgumentType());
        }

        return ret;
    }

    /**
     * Casts the base number to SFD568.
     *
     * @return Invocation String to do the cast to SFD568.
     */
    public String castToSFD568() {
        String ret;

        // Only integer sources and SFD160 are handled; binary floats and any other source throw.
        switch (base.getArgumentType()) {
            case SINT32:
            case SINT64:
            case SINT128:
            case SFD160:
                ret = peer.getStaticMethodInvocation("SFD568", "valueOf", base.getAsString());
                break;

            default:
                throw new UnsupportedOperationException("Not supported yet: " + base.getArgumentType());
        }

        return ret;
    }

    @Override
    public String toString() {
        // Debug form showing the wrapped expression and the target type.
        return "WHNumberCast(" + base + "," + at + ")";
    }
}
