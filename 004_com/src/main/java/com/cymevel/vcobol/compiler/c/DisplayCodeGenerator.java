/*
 * Translates a COBOL DISPLAY statement into one C++ stream statement printed through the looked-up
 * Coder. generateCode rejects screen-name targets other than SYSOUT or SYSERR and picks std::cerr
 * or std::cout. It then appends one "<<" operand per argument, with the text chosen by operand
 * kind, and ends with std::endl unless NO ADVANCING is set.
 */
package com.cymevel.vcobol.compiler.c;

import com.veltera.compiler.Display;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberConstant;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;
import java.util.Vector;

public class DisplayCodeGenerator implements CodeGenerator<Display> {

    /**
     * Returns the Display's own argument Vector, so the loop sees its elements in their stored
     * order.
     */
    private static final List<Object> getDisplayArgs(Display display) {
        Vector<Object> args = display.getArgs();
        return args;
    }

    @Override
    public final void generateCode(Display display) {
        // A plain DISPLAY without UPON passes this check; only a screen name is rejected.
        if (!(display.isUponSysOut() || display.isUponSysErr())) {
            //a DISPLAY upon a screen name is only supported for SYSOUT and SYSERR.
            if (display.getIsScreenName()) {
                throw new FeatureNotYetSupportedException("DISPLAY not on SYSOUT or SYSERR", display.getKeyWord());
            }
        }

        Coder ctx = Lookup.getDefault().lookup(Coder.class);

        //pick and print the destination stream
        String place;
        if (display.isUponSysErr()) {
            place = "std::cerr";
        } else if (display.isUponSysOut()) {
            place = "std::cout";
        } else {
            //a screen name here should already have been rejected above
            if (display.getIsScreenName()) {
                throw new Error("Internal Logic Error");
            }
            //we must have the DISPLAY ... (without UPON) case (otherwise it is not allowed at a previous check).
            place = "std::cout";
        }
        // The stream is printed first so each operand chains onto it, e.g. std::cout << a << b <<
        // std::endl;
        ctx.print(place);
        List<Object> args = getDisplayArgs(display);

        //dump the arguments
        for (Object arg : args) {
            WHOperand whop = new WHOperand(arg);
            String thingToDisplay;
            // Edited numeric variables are tested before the general numeric case, so they are
            // shown as their stored characters rather than converted from a number.
            if (whop.availableAsWHNumberVariable()
                    && whop.getAsWHNumberVariable().isEdited()) {

                WHBytes whb = whop.getAsWHBytes();
                // With chunk c1, position 10 and size 5 this yields std::string((const char *)(c1
                // + 10), 5), a fixed-length copy of the raw storage.
                thingToDisplay = "std::string(" + "(const char *)(" + whb.getChunkName() + " + " + whb.getPosition().getAsString() + "), " + whb.getSize().getAsString() + ")";

            } else if (whop.availableAsWHNumber()) {
                WHNumber whn = whop.getAsWHNumber();
                thingToDisplay = formatWHNumber(whn);
            } else if (whop.availableAsWHBytes()) {
                WHBytes whb = whop.getAsWHBytes();
                thingToDisplay = "std::string(" + "(const char *)(" + whb.getChunkName() + " + " + whb.getPosition().getAsString() + "), " + whb.getSize().getAsString() + ")";
            } else {
                // An operand that is neither numeric nor byte-addressable stops generation.
                throw new UnsupportedOperationException();
            }
            ctx.print(" << " + thingToDisplay);
        }
        // A missing screen attribute counts as advancing, so the newline is written.
        if (display.getScreenAttribute() == null
                || !display.getScreenAttribute().getAttrNOADVANCING()) {
            ctx.print(" << std::endl");
        }
        ctx.println(";");
    }

    private String formatWHNumber(WHNumber num) {
        // Constants of any argument type but SFD568 become quoted literals of their value; SFD568
        // constants and all other numbers use getAsString.
        if ((num instanceof WHNumberConstant) && (num.getArgumentType() != ArgumentType.SFD568)) {
            //constants are emitted directly as string literals.
            WHNumberConstant numI = (WHNumberConstant) num;
            return "\"" + numI.getValue().toString() + "\"";
        } else {
            return convertToString(num);
        }
    }

    public static String convertToString(WHNumber whn) {
        return whn.getAsString();
    }
}
