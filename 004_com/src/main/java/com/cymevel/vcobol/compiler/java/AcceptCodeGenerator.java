package com.cymevel.vcobol.compiler.java;

import com.veltera.compiler.Accept;
import com.cymevel.vcobol.compiler.Accuracy;
import com.cymevel.vcobol.compiler.ArgumentType;
import com.cymevel.vcobol.compiler.CodeGenerator;
import com.cymevel.vcobol.compiler.Coder;
import com.cymevel.vcobol.compiler.FeatureNotYetSupportedException;
import com.cymevel.vcobol.compiler.MovementCodeGenerator;
import com.cymevel.vcobol.compiler.Register;
import com.cymevel.vcobol.compiler.WHBytes;
import com.cymevel.vcobol.compiler.WHNumber;
import com.cymevel.vcobol.compiler.WHNumberRegister;
import com.cymevel.vcobol.compiler.WHNumberStorable;
import com.cymevel.vcobol.compiler.WHOperand;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * ACCEPT from the runtime input devices (console, SYSTEM-INFO) and from the clock (DATE, DAY,
 * DAY-OF-WEEK, TIME), which is read through VCobolRuntime.getDefaultClock().
 */
public class AcceptCodeGenerator implements CodeGenerator<Accept> {

    @Override
    public void generateCode(Accept accept) {
        switch (accept.getType()) {
            // ACCEPT without FROM and the GUI-or-console form both read the console.
            case Accept.TYPE_OMITTED:
            case Accept.TYPE_FROM_CONSOLE:
            case Accept.TYPE_GUI_OR_CONSOLE:
                acceptFromDevice(accept, "CONSOLE");
                break;
            case Accept.TYPE_FROM_SYSTEMINFO:
                acceptFromDevice(accept, "SYSTEM-INFO");
                break;
            case Accept.TYPE_FROMDATE:
                // The last argument is the digit count of the date pattern, and it becomes the
                // accuracy of the value moved.
                acceptFromClock(accept, "Long.parseLong(new java.text.SimpleDateFormat(\"yyMMdd\").format(%s.getTime()))", 6);
                break;
            case Accept.TYPE_FROM_CENTURYDATE:
                acceptFromClock(accept, "Long.parseLong(new java.text.SimpleDateFormat(\"yyyyMMdd\").format(%s.getTime()))", 8);
                break;
            case Accept.TYPE_FROMDAY:
                acceptFromClock(accept, "Long.parseLong(new java.text.SimpleDateFormat(\"yyDDD\").format(%s.getTime()))", 5);
                break;
            case Accept.TYPE_FROM_CENTURYDAY:
                acceptFromClock(accept, "Long.parseLong(new java.text.SimpleDateFormat(\"yyyyDDD\").format(%s.getTime()))", 7);
                break;
            // Calendar counts Sunday as 1, so (1 + 5) % 7 + 1 gives 7 and Monday's 2 gives 1; "%%"
            // is a literal % after String.format.
            case Accept.TYPE_FROMDAYOFWEEK:
                // Monday is 1, Sunday 7
                acceptFromClock(accept, "(long) ((%s.get(java.util.Calendar.DAY_OF_WEEK) + 5) %% 7 + 1)", 1);
                break;
            case Accept.TYPE_FROMTIME:
                // HHmmss times 100 plus hundredths: 13:45:07.389 gives 13450738, the 8 digits
                // declared.
                acceptFromClock(accept, "Long.parseLong(new java.text.SimpleDateFormat(\"HHmmss\").format(%1$s.getTime())) * 100"
                        + " + %1$s.get(java.util.Calendar.MILLISECOND) / 10", 8);
                break;
            default:
                throw new FeatureNotYetSupportedException("ACCEPT", accept.getKeyWord());
        }
    }

    private void acceptFromDevice(Accept accept, String device) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        WHOperand target = new WHOperand(accept.getVariableName());
        String dev = "VCobolRuntime.getInputDevice(\"" + device + "\")";
        // Numeric targets that are not edited get a converted value; edited and alphanumeric
        // targets get the raw bytes.
        if (target.availableAsWHNumberStorable()
                && !(target.availableAsWHNumberVariable() && target.getAsWHNumberVariable().isEdited())) {
            WHNumberStorable storable = target.getAsWHNumberStorable();
            Accuracy acc = storable.getAccuracy();
            int scale = acc.getDecDigits();
            Register r = coder.allocateRegister(ArgumentType.SFD160);
            // The device parses at the target's precision, and extra decimals are cut off, not
            // rounded; decimalPointIsComma is a name in the generated code.
            coder.println(r.getName() + " = " + dev + ".accept(" + acc.getPrecision()
                    + ", decimalPointIsComma).setScale(" + scale + ", java.math.RoundingMode.DOWN);");
            // Accuracy 31 at the target's scale, so the move that follows fits the value to the
            // target.
            WHNumber value = new WHNumberRegister(r, new Accuracy(31, scale));
            new MovementCodeGenerator().generateCodeNumericToNumeric(value, storable);
            coder.freeRegister(r);
        } else {
            WHBytes b = target.getAsWHBytes();
            coder.println(dev + ".accept(" + b.getChunkName() + ", " + b.getPosition().getAsString() + ", "
                    + b.getSize().getAsString() + ");");
        }
    }

    /**
     * @param format the value as a long, with %s standing for the current time (a calendar)
     */
    private void acceptFromClock(Accept accept, String format, int digits) {
        Coder coder = Lookup.getDefault().lookup(Coder.class);
        String now = coder.createUniqueVariableName();
        // The clock is read once into a fresh variable, so TIME's seconds and hundredths come from
        // the same instant and two ACCEPTs never declare the same name.
        coder.println("java.util.GregorianCalendar " + now + " = VCobolRuntime.getDefaultClock().now();");
        Register r = coder.allocateRegister(ArgumentType.SINT64);
        coder.println(r.getName() + " = " + String.format(format, now) + ";");
        WHNumber value = new WHNumberRegister(r, new Accuracy(digits, 0));
        WHOperand target = new WHOperand(accept.getVariableName());
        MovementCodeGenerator mcg = new MovementCodeGenerator();
        // Numeric targets get a numeric move; any other target gets the value moved into its
        // bytes.
        if (target.availableAsWHNumberStorable()) {
            mcg.generateCodeNumericToNumeric(value, target.getAsWHNumberStorable());
        } else {
            mcg.generateCode(value, target.getAsWHBytesVariable());
        }
        coder.freeRegister(r);
    }
}
