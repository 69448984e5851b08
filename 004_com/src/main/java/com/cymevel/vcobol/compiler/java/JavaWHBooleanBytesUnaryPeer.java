/*
 * Emits a Java boolean expression that applies a class test to a byte range: alphabetic, upper,
 * lower, numeric or a special-names class. Each test is a call that receives the chunk, position
 * and size.
 */
package com.cymevel.vcobol.compiler.java;

import com.cymevel.vcobol.compiler.WHBooleanBytesUnary.Operation;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.peer.WHBooleanBytesUnaryPeer;

public class JavaWHBooleanBytesUnaryPeer implements WHBooleanBytesUnaryPeer {

    public String getAsString(WHBytes b, Operation op, String sncName) {
        StringBuilder sb = new StringBuilder();
        switch (op) {
        case ALPHABETIC:
            sb.append("VCobolRuntime.isAlphabetic");
            break;
        case ALPHABETIC_UPPER:
            sb.append("VCobolRuntime.isAlphabeticUpper");
            break;
        case ALPHABETIC_LOWER:
            sb.append("VCobolRuntime.isAlphabeticLower");
            break;
        case NUMERIC:
            sb.append("VCobolRuntime.isNumeric");
            break;
        // A special-names class is checked through the object named by sncName rather than
        // VCobolRuntime, so sncName X gives X.isOk(chunk, pos, size).
        case SPECIAL_NAMES_CLASS:
            sb.append(sncName);
            sb.append(".isOk");
            break;
        // Any other operation throws before any argument text is appended.
        default:
            throw new Error("Internal Logic Error");
        }
        sb.append("(");
        sb.append(b.getChunkName());
        sb.append(", ");
        sb.append(b.getPosition().getAsString());
        sb.append(", ");
        sb.append(b.getSize().getAsString());
        sb.append(")");

        return sb.toString();
    }

}
