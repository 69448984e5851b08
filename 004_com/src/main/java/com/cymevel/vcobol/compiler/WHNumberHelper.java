/*
 * Produces the text of a Java expression that turns a generated numeric expression into a String,
 * choosing the conversion call from the number's argument type; types without a case raise
 * FeatureNotYetSupportedException.
 */
package com.cymevel.vcobol.compiler;

public class WHNumberHelper
{
    public static String convertToString(WHNumber whn)
    {
        String ret;
        // Primitive types go through the boxed class's static toString, SFD568 through a
        // BigDecimal plain-string conversion, and SINT128 and SFD160 call toString on the value
        // itself.
        switch (whn.getArgumentType())
        {
            case SINT32:
                ret = "Integer.toString(" + whn.getAsString() + ")";
                break;
            case SINT64:
                ret = "Long.toString(" + whn.getAsString() + ")";
                break;
            case SINT128:
                ret = whn.getAsString() + ".toString()";
                break;
            case SFB32:
                ret = "Float.toString(" + whn.getAsString() + ")";
                break;
            case SFB64:
                ret = "Double.toString(" + whn.getAsString() + ")";
                break;
            case SFD568:
                ret = "SFD568.getAsBigDecimal(" + whn.getAsString() + ").toPlainString()";
                break;
            case SFD160:
                ret = whn.getAsString() + ".toString()";
                break;
            default:
                throw new FeatureNotYetSupportedException("Conversion to string of: " + whn.getArgumentType(), null);
        }

        return ret;
    }
}
