/*
 * Represents the result of comparing two byte ranges as a signed 32-bit integer expression. Its
 * Java text calls compareAlphaNum on the first range's chunk with the position and size of both
 * ranges.
 */
package com.cymevel.vcobol.compiler;

public class WHNumberBytesCompare
        extends WHNumberBase {
    private final WHBytes b1;
    private final WHBytes b2;
    private final CollatingSequence alphabet;

    public ArgumentType getArgumentType() {
        return ArgumentType.SINT32;
    }

    public Accuracy getAccuracy() {
        // The result is declared as one integer digit with no decimal places.
        return new Accuracy(1, 0);
    }

    public String getAsString() {
        StringBuilder sb = new StringBuilder();

        sb.append(b1.getChunkName());
        sb.append(".compareAlphaNum(");

        sb.append(b1.getPosition().getAsString());
        sb.append(", ");
        sb.append(b1.getSize().getAsString());
        sb.append(", ");
        sb.append(b2.getChunkName());
        sb.append(", ");
        sb.append(b2.getPosition().getAsString());
        sb.append(", ");
        sb.append(b2.getSize().getAsString());
        // A reference table is appended as the last argument only when the collating sequence is
        // not the default one. Otherwise the call has five arguments.
        if (!alphabet.isDefault()) {
            sb.append(", ");
            sb.append(alphabet.getReferenceInts());
        }
        sb.append(")");

        return sb.toString();
    }

    public WHNumberBytesCompare(WHBytes b1, WHBytes b2, CollatingSequence alphabet) {
        this.b1 = b1;
        this.b2 = b2;
        this.alphabet = alphabet;
    }
}
