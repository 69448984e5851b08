package com.cymevel.vcobol.compiler.java;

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

/**
 * DISPLAY on the runtime output devices (VCobolRuntime.getOutputDevice): data items show their
 * bytes, numeric literals their text, other numbers (binary items, functions) their value.
 */
public class DisplayCodeGenerator implements CodeGenerator<Display> {

    @Override
    public final void generateCode(Display display) {
        // Only a screen name that does not go to SYSOUT or SYSERR is refused; any other target
        // goes to SYSOUT.
        if (!(display.isUponSysOut() || display.isUponSysErr()) && display.getIsScreenName()) {
            throw new FeatureNotYetSupportedException("DISPLAY not on SYSOUT or SYSERR", display.getKeyWord());
        }
        Coder ctx = Lookup.getDefault().lookup(Coder.class);
        String device = display.isUponSysErr() ? "SYSERR" : "SYSOUT";
        List<Object> args = display.getArgs();
        for (Object arg : args) {
            displayOperand(ctx, device, new WHOperand(arg));
        }
        // The line ends unless NO ADVANCING is given; with no screen attributes it always ends.
        if (display.getScreenAttribute() == null
                || !display.getScreenAttribute().getAttrNOADVANCING()) {
            ctx.println(getDevice(device) + ".advance();");
        }
    }

    /**
     * Displays one operand on the device and ends the line.
     */
    public static void display(Coder coder, String device, WHOperand op) {
        // Unlike generateCode, this always ends the line.
        displayOperand(coder, device, op);
        coder.println(getDevice(device) + ".advance();");
    }

    private static String getDevice(String device) {
        return "VCobolRuntime.getOutputDevice(\"" + device + "\")";
    }

    private static void displayOperand(Coder coder, String device, WHOperand whop) {
        String args;
        // Order matters: edited numbers show their bytes, and numeric literals show their plain
        // digits, never in exponent form.
        if (whop.availableAsWHNumberVariable() && whop.getAsWHNumberVariable().isEdited()) {
            args = bytes(whop.getAsWHBytes());
        } else if (whop.availableAsWHNumberConstant()) {
            args = "\"" + whop.getAsWHNumberConstant().getValue().toPlainString() + "\"";
        } else if (whop.availableAsWHBytesVariable() && !(whop.availableAsWHNumberVariable()
                && !whop.getAsWHNumberVariable().isUsageDisplay())) {
            args = bytes(whop.getAsWHBytes());
        } else if (whop.availableAsWHNumber()) {
            args = numberText(whop.getAsWHNumber());
        } else if (whop.availableAsWHBytes()) {
            args = bytes(whop.getAsWHBytes());
        } else {
            throw new UnsupportedOperationException();
        }
        coder.println(getDevice(device) + ".display(" + args + ");");
    }

    private static String bytes(WHBytes whb) {
        return whb.getChunkName() + ", " + whb.getPosition().getAsString() + ", " + whb.getSize().getAsString();
    }

    /**
     * The value as text: the sign if negative, the digits and the decimal point.
     */
    private static String numberText(WHNumber whn) {
        String ret;
        switch (whn.getArgumentType()) {
            case SFD568:
                // SFD568 goes through BigDecimal first; an SFD160 expression is printed with
                // toPlainString directly; other types use String.valueOf.
                ret = "SFD568.getAsBigDecimal(" + whn.getAsString() + ").toPlainString()";
                break;
            case SFD160:
                ret = "(" + whn.getAsString() + ").toPlainString()";
                break;
            default:
                ret = "String.valueOf(" + whn.getAsString() + ")";
                break;
        }
        return ret;
    }
}
