/*
 * Rounds a number to a coarser scale, either half-up or toward zero, by emitting a setScale-style
 * call. reduce decides whether a wrapper is needed, the constructor fixes the result accuracy and
 * type, and getAsString builds the call from the operand's type.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberTruncatePeer;

public class WHNumberRound extends WHNumberBase
{

    private final Accuracy a;
    private final ArgumentType at;
    private final WHNumber whn;
    private final boolean roundUp;
    private final WHNumberTruncatePeer peer = Lookup.getDefault().lookup(WHNumberTruncatePeer.class);

    public static WHNumber reduce(WHNumber whn, Accuracy roundAccuracy, boolean roundUp)
    {
        // A wrapper is built only when the target scale is smaller than the operand's; a scale-4
        // operand rounded to scale 2 is wrapped, while rounding it to scale 4 or 6 returns it as
        // is.
        WHNumber ret;
        // Floating-point accuracies on either side are compared by identity with the shared
        // constants and bypass rounding entirely.
        if (whn.getAccuracy() == Accuracy.FLOAT_BINARY_32 ||
            whn.getAccuracy() == Accuracy.FLOAT_BINARY_64 ||
            roundAccuracy == Accuracy.FLOAT_BINARY_32 ||
            roundAccuracy == Accuracy.FLOAT_BINARY_64)
        {
            ret = whn;
        }
        else if (roundAccuracy.getScale() < whn.getAccuracy().getScale())
            ret = new WHNumberRound(whn, roundAccuracy, roundUp);
        else
            ret = whn;
        return ret;
    }

    private WHNumberRound(WHNumber whn, Accuracy roundAccuracy, boolean roundUp)
    {
        this.whn = whn;
        this.a = whn.getAccuracy().round(roundAccuracy);
        // Integer operands change representation: SINT32 results become SFD568 and SINT64 results
        // become SFD160, so the rounded result is a decimal type.
        switch (whn.getArgumentType())
        {
            case SINT32:
                at = ArgumentType.SFD568;
                break;
            case SINT64:
                at = ArgumentType.SFD160;
                break;
            default:
                at = whn.getArgumentType();
        }

        this.roundUp = roundUp;
    }

    @Override
    public ArgumentType getArgumentType()
    {
        return at;
    }

    @Override
    public Accuracy getAccuracy()
    {
        return a;
    }

    @Override
    public String getAsString()
    {
        String ret;
        String roundingMode;
        if (roundUp)
            roundingMode = "java.math.RoundingMode.HALF_UP";
        else
            roundingMode = "java.math.RoundingMode.DOWN";
        switch (whn.getArgumentType())
        {
            case SINT32:
                // Integer sources accept only a negative result scale, and any other scale raises
                // UnsupportedOperationException; for SINT64, BigDecimal.valueOf(1250).setScale(-2,
                // HALF_UP) yields 1.3E+3.
                if (a.getScale() >= 0) throw new UnsupportedOperationException();
                ret = "SFD568.setScale(SFD568.create(" + whn.getAsString() + ", 0)," + a.getScale() + "," + roundingMode + ")";
                break;
            case SINT64:
                if (a.getScale() >= 0) throw new UnsupportedOperationException();
                ret = "BigDecimal.valueOf(" + whn.getAsString() + ").setScale(" + a.getScale() + "," + roundingMode + ")";
                break;
            case SFD568:
                // Half-up rounding calls SFD568.setScale directly; rounding toward zero is
                // delegated to the peer, which is passed only the operand text and the scale.
                if (roundUp)
                    ret = "SFD568.setScale(" + whn.getAsString() + ", " + a.getScale() + "," + roundingMode + ")";
                else
                    ret = peer.getStaticMethodInvocation("SFD568", "setScale", whn.getAsString(), Integer.toString(a.getScale()));
                break;
            case SFD160:
                ret = whn.getAsString() + ".setScale(" + a.getScale() + ", " + roundingMode + ")";
                break;
            default:
                throw new UnsupportedOperationException("Unsupported type: " + whn.getArgumentType());
        }

        return ret;
    }


}
