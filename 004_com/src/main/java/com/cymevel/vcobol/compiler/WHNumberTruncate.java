/*
 * Cuts a number down to the high-order digits that another accuracy allows, by taking a remainder
 * in the generated code. reduce compares the most significant digit locations and wraps only when
 * digits must go. getAsString derives the modulus and picks the remainder form for each type,
 * using the looked-up peer for SFD568.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.lookup.Lookup;
import com.cymevel.vcobol.compiler.peer.WHNumberTruncatePeer;

public class WHNumberTruncate extends WHNumberBase
{

    private Accuracy a;
    private Accuracy truncAccuracy;
    private ArgumentType at;
    private WHNumber whn;
    private final WHNumberTruncatePeer peer = Lookup.getDefault().lookup(WHNumberTruncatePeer.class);

    public static WHNumber reduce(WHNumber whn, Accuracy truncAccuracy)
    {
        // Example: locations 9 and 5 give digitsToRemove 4 and a wrapper; equal locations, or a
        // smaller source location, return whn unchanged.
        int firstDigitPos = whn.getAccuracy().getMostSignifcantDigitLocation();
        int desiredFirstDigitPos = truncAccuracy.getMostSignifcantDigitLocation();
        int digitsToRemove = firstDigitPos - desiredFirstDigitPos;
        WHNumber ret;
        if (digitsToRemove <= 0)
            ret = whn;
        else
            ret = new WHNumberTruncate(whn, truncAccuracy);

        return ret;
    }

    private WHNumberTruncate(WHNumber whn, Accuracy truncAccuracy)
    {
        // Constants and registers are kept as they are; anything else is replaced by its
        // registerize() result, whose text is then used in the remainder expression.
        if (whn instanceof WHNumberConstant || whn instanceof WHNumberRegister)
        {
            this.whn = whn;
        }
        else
        {
            this.whn = whn.registerize();
        }

        // Accuracy and type come from the argument passed in, not from the registerized
        // replacement.
        this.a = whn.getAccuracy();
        this.at = whn.getArgumentType();
        this.truncAccuracy = truncAccuracy;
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
        int firstDigitPos = a.getMostSignifcantDigitLocation();
        int desiredFirstDigitPos = truncAccuracy.getMostSignifcantDigitLocation();
        int digitsToRemove = firstDigitPos - desiredFirstDigitPos;
        int newPrecision;
        // If more digits must go than the precision holds, newPrecision is 0, the modulus literal
        // is 1 and an integer result is always 0.
        if (digitsToRemove > a.getPrecision())
            newPrecision = 0;
        else
            newPrecision = a.getPrecision() - digitsToRemove;
        if (digitsToRemove <= 0)
            ret = whn.getAsString();
        else
        {
            // modulus 10^ndigits as a literal
            StringBuilder sb = new StringBuilder("1");
            int ndigits;
            // For a negative scale, ndigits adds the scale's magnitude: precision 5, scale -2 and
            // 2 digits to remove give newPrecision 3, ndigits 5 and the literal 100000.
            if (a.getScale() < 0)
                ndigits = newPrecision - a.getScale();
            else
                ndigits = newPrecision;
            for (int i = 0; i < ndigits; i++)
            {
                sb.append("0");
            }

            switch (at)
            {
                case SINT32:
                    ret = "(" + whn.getAsString() + " % " + sb + ")";
                    break;
                case SINT64:
                    // The L suffix makes the literal a long, so moduli beyond int range still
                    // compile.
                    ret = "(" + whn.getAsString() + " % " + sb + "L)";
                    break;
                case SINT128:
                    // The modulus here uses ndigits, so it includes the negative-scale
                    // adjustment applied to the literal above.
                    ret = whn.getAsString() + ".remainder(VCobolRuntime.getExp_BigInteger(" + ndigits + "))";
                    break;
                case SFD568:
                    // The SFD568 form receives newPrecision, not ndigits, so it gets no
                    // negative-scale adjustment.
                    ret = peer.getStaticMethodInvocation("SFD568", "truncateUnscaledValue", whn.getAsString(), Integer.toString(newPrecision));
                    break;
                case SFD160:
                    // Only the unscaled digits are reduced modulo 10^newPrecision and then rebuilt
                    // with the original scale, so the decimal point stays where it was.
                    ret = "new BigDecimal("
                            + whn.getAsString()
                            + ".unscaledValue().remainder(VCobolRuntime.getExp_BigInteger("
                            + newPrecision
                            + ")),"
                            + a.getScale()
                            + ")";
                    break;
                default:
                    throw new UnsupportedOperationException();

            }
        }
        return ret;

    }
}
