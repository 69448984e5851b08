/*
 * Turns a parsed COBOL intrinsic function call into a WHNumber node whose getAsString yields Java
 * source text for the generated program. The static reduce reads the function word and then takes
 * one of three routes. It builds a WHFunc-tagged instance of this class, or it computes the node
 * directly from other WHNumber operations, or it hands the call to a dedicated reducer class for
 * that function. An instance holds one kind of argument, chosen by its constructor: a reduced
 * numeric argument, one or two byte ranges, or a code string. getArgumentType and getAccuracy
 * report the result type from the tag alone, and getAsString emits a call into VCobolRuntime or
 * java.lang.Math built from the stored argument. All fields are final, so an instance does not
 * change after construction.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;
import com.veltera.compiler.Function;
import com.veltera.compiler.Token;
import com.veltera.compiler.VariableName;

import java.math.RoundingMode;
import java.util.List;

public class WHNumberFunction extends WHNumberBase {

    /**
     * Tags the function an instance stands for; the same tag selects the constructor check, the
     * reported type and accuracy, and the emitted text, so a new constant needs a case in each of
     * those switches or it throws UnsupportedOperationException.
     */
    private enum WHFunc {
        SIN, COS, TAN, ASIN, ACOS, ATAN,
        INTEGER_OF_DATE, DAY_OF_INTEGER, DATE_OF_INTEGER, INTEGER_OF_DAY,
        LINAGE_COUNTER,
        RANDOM,
        NUMVAL, NUMVAL_C,
        ORD, LOG, LOG10, SQRT, FACTORIAL, ADDRESS_OF ;
    }

    /**
     * Which function this node emits; every switch in the class branches on it.
     */
    private final WHFunc func;
    /**
     * Numeric argument, already cast by the numeric constructor to the type the emitted call
     * expects; null for RANDOM without a seed and for the byte-range and code forms.
     */
    private final WHNumber num;
    /**
     * Byte-range arguments for ORD, NUMVAL and NUMVAL-C; bytes2 is the optional second range of
     * NUMVAL-C, and when it is null getAsString emits the runtime variable currencySymbol instead.
     */
    private final WHBytes bytes1, bytes2;
    /**
     * Source text for LINAGE-COUNTER, from which getAsString slices the emitted expression.
     */
    private final String code;

    /**
     * Constructor for the code-string form; only LINAGE_COUNTER is accepted, so pairing any other
     * tag with a string fails here rather than later in getAsString.
     */
    private WHNumberFunction(WHFunc func, String code) {
        this.func = func;
        this.num = null;
        this.bytes1 = null;
        this.bytes2 = null;
        this.code = code;
        switch(func) {
            case LINAGE_COUNTER:
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Constructor for the argument-less form, used for RANDOM without a seed; any other tag
     * throws.
     */
    private WHNumberFunction(WHFunc func) {
        this.func = func;
        this.num = null;
        this.bytes1 = null;
        this.bytes2 = null;
        this.code = null;
        switch(func) {
            case RANDOM:
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Constructor for the numeric form; each case narrows the argument with WHNumberCast.reduce to
     * the type the emitted call takes: SINT64 for the RANDOM seed, SINT32 for the four date
     * conversions, SINT128 for FACTORIAL and SFB64 for the Math functions. Every non-throwing
     * branch assigns num, which keeps the final field definitely assigned.
     */
    private WHNumberFunction(WHFunc func, WHNumber num) {
        this.func = func;
        this.bytes1 = null;
        this.bytes2 = null;
        this.code = null;
        switch(func) {
            case RANDOM:
                this.num = WHNumberCast.reduce(num, ArgumentType.SINT64);
                break;
            case INTEGER_OF_DATE:
            case DAY_OF_INTEGER:
            case DATE_OF_INTEGER:
            case INTEGER_OF_DAY:
                this.num = WHNumberCast.reduce(num, ArgumentType.SINT32);
                break;
            case FACTORIAL:
                this.num = WHNumberCast.reduce(num, ArgumentType.SINT128);
                break;
            case SIN:
            case COS:
            case TAN:
            case ASIN:
            case ACOS:
            case ATAN:
            case LOG:
            case LOG10:
            case SQRT:
                this.num = WHNumberCast.reduce(num, ArgumentType.SFB64);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Constructor for a single byte range, with no check on the tag; reduce uses it for ORD,
     * NUMVAL and NUMVAL_C.
     */
    private WHNumberFunction(WHFunc func, WHBytes bytes) {
        this.func = func;
        this.bytes1 = bytes;
        this.bytes2 = null;
        this.num = null;
        this.code = null;
    }

    /**
     * Constructor for two byte ranges, which selects the NUMVAL_C branch that passes an explicit
     * currency range.
     */
    private WHNumberFunction(WHFunc func, WHBytes bytes1, WHBytes bytes2) {
        this.func = func;
        this.bytes1 = bytes1;
        this.bytes2 = bytes2;
        this.num = null;
        this.code = null;
    }

    /**
     * Reports the Java-side type of the emitted expression, which is not always the argument's
     * type. RANDOM takes a SINT64 seed but yields SFB64, and ORD reads bytes but yields SINT32.
     */
    @Override
    public ArgumentType getArgumentType() {
        ArgumentType argumentType;
        switch(func) {
            case LINAGE_COUNTER:
            case INTEGER_OF_DATE:
            case DAY_OF_INTEGER:
            case DATE_OF_INTEGER:
            case INTEGER_OF_DAY:
            case ORD:
                argumentType = ArgumentType.SINT32;
                break;
            case RANDOM:
            case SIN:
            case COS:
            case TAN:
            case ASIN:
            case ACOS:
            case ATAN:
            case LOG:
            case LOG10:
            case SQRT:
                argumentType = ArgumentType.SFB64;
                break;
            case FACTORIAL:
                argumentType = ArgumentType.SINT128;
                break;
            case ADDRESS_OF:
                argumentType = ArgumentType.SINT64;
                break;
            case NUMVAL:
                argumentType = ArgumentType.SFD160;
                break;
            case NUMVAL_C:
                argumentType = ArgumentType.SFD160;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return argumentType;
    }

    /**
     * Reports the result accuracy per tag. The date conversions, ORD and ADDRESS_OF give
     * Accuracy.NULL, the Math functions and RANDOM give FLOAT_BINARY_64, and the rest give a fixed
     * Accuracy pair.
     */
    @Override
    public Accuracy getAccuracy() {
        Accuracy accuracy;
        switch(func) {
            case LINAGE_COUNTER:
                accuracy = new Accuracy(9,0);
                break;
            case RANDOM:
            case SIN:
            case COS:
            case TAN:
            case ASIN:
            case ACOS:
            case ATAN:
            case LOG:
            case LOG10:
            case SQRT:
                accuracy = Accuracy.FLOAT_BINARY_64;
                break;
            case INTEGER_OF_DATE:
            case DAY_OF_INTEGER:
            case DATE_OF_INTEGER:
            case INTEGER_OF_DAY:
            case ORD:
            case ADDRESS_OF:
                accuracy = Accuracy.NULL;
                break;
            case FACTORIAL:
                accuracy = new Accuracy(32,0);
                break;
            case NUMVAL:
                accuracy = new Accuracy(62,31);
                break;
            case NUMVAL_C:
                accuracy = new Accuracy(62,31);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return accuracy;
    }

    @Override
    public String getAsString() {
        // Each branch splices the stored argument's own text into a call, so a null num or bytes1
        // for a tag that needs it would throw NullPointerException here.
        switch(func) {
            case LINAGE_COUNTER:
                // The emitted expression is cut out of the code string, starting just after its
                // first '(' and using the position of its first ')'.
                return code.substring(code.indexOf('(')+1,  code.indexOf(')')+1);
            case RANDOM:
                // An unseeded RANDOM emits an empty argument list; a seeded one passes the
                // SINT64-cast seed.
                return "VCobolRuntime.functionRandom(" + (num == null ? "" : num.getAsString()) + ")";
            case INTEGER_OF_DATE:
                return "VCobolRuntime.functionIntegerOfDate(" + num.getAsString() + ")";
            case DAY_OF_INTEGER:
                return "VCobolRuntime.functionDayOfInteger(" + num.getAsString() + ")";
            case DATE_OF_INTEGER:
                return "VCobolRuntime.functionDateOfInteger(" + num.getAsString() + ")";
            case INTEGER_OF_DAY:
                return "VCobolRuntime.functionIntegerOfDay(" + num.getAsString() + ")";
            case FACTORIAL:
                return "VCobolRuntime.functionFactorial(" + num.getAsString() + ")";
            case SIN:
                return "Math.sin(" + num.getAsString() + ")";
            case COS:
                return "Math.cos(" + num.getAsString() + ")";
            case TAN:
                return "Math.tan(" + num.getAsString() + ")";
            case ASIN:
                return "Math.asin(" + num.getAsString() + ")";
            case ACOS:
                return "Math.acos(" + num.getAsString() + ")";
            case ATAN:
                return "Math.atan(" + num.getAsString() + ")";
            case LOG:
                return "Math.log(" + num.getAsString() + ")";
            case LOG10:
                return "Math.log10(" + num.getAsString() + ")";
            case SQRT:
                return "Math.sqrt(" + num.getAsString() + ")";
            case ORD:
                // Masks the signed Java byte to 0..255 and adds 1 so the result is 1-based; a byte
                // 0x41 gives 65 + 1 = 66, and a byte 0xFF (−1 as a Java byte) gives 255 + 1 = 256.
                return "((((int)(" + bytes1.getChunkName() + ".getByte(" + bytes1.getPosition().getAsString() + "))) & 0xff) + 1)";
            case ADDRESS_OF:
                // The address is the chunk's base address plus the operand's offset within the
                // chunk.
                return "(" + bytes1.getChunkName() + ".getBaseAddress() + " + bytes1.getPosition().getAsString() + ")";
            case NUMVAL:
                // Passes chunk, offset and length of the text, plus decimalPointIsComma, which
                // must be a name in scope wherever the generated code is placed.
                return "VCobolRuntime.functionNumval(" + bytes1.getChunkName() + ", " + bytes1.getPosition().getAsString() + ", " + bytes1.getSize().getAsString() + ", decimalPointIsComma)";
            case NUMVAL_C:
                // Without a second range, the currency symbol comes from the runtime variable
                // currencySymbol; with one, that range is passed in its place as chunk, offset and
                // length.
                if (bytes2 == null) {
                    return "VCobolRuntime.functionNumvalC(" + bytes1.getChunkName() + ", " + bytes1.getPosition().getAsString() + ", " + bytes1.getSize().getAsString() +
                            ", currencySymbol, decimalPointIsComma)";
                } else {
                    return "VCobolRuntime.functionNumvalC(" + bytes1.getChunkName() + ", " + bytes1.getPosition().getAsString() + ", " + bytes1.getSize().getAsString() +
                            ", " + bytes2.getChunkName() + ", " + bytes2.getPosition().getAsString() + ", " + bytes2.getSize().getAsString() +
                            ", decimalPointIsComma)";
                }
            default:
                throw new UnsupportedOperationException("");
        }
    }

    /**
     * Dispatches on the function word and returns the node for the call. s prefers the word of the
     * Function declaration, then the token on the variable name, and falls back to the empty
     * string, which matches no branch. The LENGTH OF and ADDRESS OF forms are matched on the token
     * word itself rather than on s. Only the aggregate functions and the delegated reducers
     * receive destinationAccuracy and destinationRoundingMode. An unrecognised word throws
     * UnsupportedOperationException.
     */
    public static WHNumber reduce(VariableName vn, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        WHNumber ret;
        Token func = vn.getFunction();
        Function function = (Function)vn.getVarDecl();
        String s = function.getFunc() != null ? function.getFunc().getWord() : func != null ? func.getWord() : "";
        if (s.equals("LENGTH") || func.getWord().equals("LENGTH OF")) {
            // LENGTH needs no runtime call; it returns the size node of the operand's byte range.
            ret = functionLength(function.getArgumentList().get(0));
        } else if (func.getWord().equals("ADDRESS OF")) {
            ret = functionAddressOf(function.getArgumentList().get(0));
        } else if (s.equals("MAX")) {
            // MAX, MIN, SUM and MEAN take the parsed expression list, while ORD, NUMVAL and
            // NUMVAL-C take the raw argument list because they read their operand as bytes.
            ret = functionMax(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("MIN")) {
            ret = functionMin(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("SUM")) {
            ret = functionSum(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("MEAN")) {
            ret = functionMean(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("ABS")) {
            ret = functionAbs(function.getExpArgList().get(0));
        } else if (s.equals("SIN")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.SIN);
        } else if (s.equals("COS")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.COS);
        } else if (s.equals("TAN")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.TAN);
        } else if (s.equals("ASIN")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.ASIN);
        } else if (s.equals("ACOS")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.ACOS);
        } else if (s.equals("ATAN")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.ATAN);
        } else if (s.equals("INTEGER-OF-DATE")) {
            ret = nontrigFunction(function.getExpArgList().get(0), WHFunc.INTEGER_OF_DATE);
        } else if (s.equals("DAY-OF-INTEGER")) {
            ret = nontrigFunction(function.getExpArgList().get(0), WHFunc.DAY_OF_INTEGER);
        } else if (s.equals("DATE-OF-INTEGER")) {
            ret = nontrigFunction(function.getExpArgList().get(0), WHFunc.DATE_OF_INTEGER);
        } else if (s.equals("INTEGER-OF-DAY")) {
            ret = nontrigFunction(function.getExpArgList().get(0), WHFunc.INTEGER_OF_DAY);
        } else if (s.equals("ORD")) {
            ret = ord(function.getArgumentList());
        } else if (s.equals("RANDOM")) {
            ret = random(function.getExpArgList());
        } else if (s.equals("FACTORIAL")) {
            ret = factorial(function.getExpArgList());
        } else if (s.equals("NUMVAL")) {
            ret = numval(function.getArgumentList());
        } else if (s.equals("NUMVAL-C")) {
            ret = numvalC(function.getArgumentList());
        } else if (s.equals("LOG")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.LOG);
        } else if (s.equals("LOG10")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.LOG10);
        } else if (s.equals("SQRT")) {
            ret = doubleFunction(function.getExpArgList().get(0), WHFunc.SQRT);
        } else if (s.equals("INTEGER")) {
            // INTEGER, INTEGER-PART and MOD receive the whole VariableName and dig out their own
            // argument.
            ret = WHNumberFunctionInteger.reduce(vn, destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("INTEGER-PART")) {
            ret = WHNumberFunctionIntegerPart.reduce(vn, destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("MOD")) {
            ret = WHNumberFunctionMod.reduce(vn, destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("ANNUITY")) {
            ret = WHNumberFunctionAnnuity.reduce(function.getExpArgList().get(0), function.getExpArgList().get(1), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("MIDRANGE")) {
            ret = WHNumberFunctionMidrange.reduce(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("RANGE")) {
            ret = WHNumberFunctionRange.reduce(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("MEDIAN")) {
            ret = WHNumberFunctionMedian.reduce(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("PRESENT-VALUE")) {
            ret = WHNumberFunctionPresentValue.reduce(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("VARIANCE")) {
            ret = WHNumberFunctionVariance.reduce(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("STANDARD-DEVIATION")) {
            ret = WHNumberFunctionStandardDeviation.reduce(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("REM")) {
            ret = WHNumberFunctionRem.reduce(function.getExpArgList(), destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("LINAGE-COUNTER")) {
            // LINAGE-COUNTER carries the function's univoque name as its code string, which
            // getAsString later slices.
            ret = new WHNumberFunction(WHFunc.LINAGE_COUNTER, function.getUnivoqueName());
        } else if (s.equals("ORD-MIN")) {
            // ORD-MIN and ORD-MAX receive the Function itself rather than an argument list.
            ret = WHNumberFunctionOrdMin.reduce(function, destinationAccuracy, destinationRoundingMode);
        } else if (s.equals("ORD-MAX")) {
            ret = WHNumberFunctionOrdMax.reduce(function, destinationAccuracy, destinationRoundingMode);
        } else {
            throw new UnsupportedOperationException();
        }
        return ret;
    }

    /**
     * An absent or empty list gives the seedless form; otherwise only the first argument is used
     * as the seed.
     */
    private static WHNumber random(List args) {
        if (args == null || args.isEmpty()) {
            return new WHNumberFunction(WHFunc.RANDOM);
        } else {
            WHOperand op = new WHOperand(args.get(0));
            return new WHNumberFunction(WHFunc.RANDOM, op.getAsWHNumber());
        }
    }

    /**
     * Only the first argument is read, and it must be usable as bytes because the runtime parses
     * the text itself.
     */
    private static WHNumber numval(List args) {
        WHOperand op = new WHOperand(args.get(0));
        return new WHNumberFunction(WHFunc.NUMVAL, op.getAsWHBytes());
    }

    /**
     * Wraps the first argument as a byte range through the one-range constructor, which fixes
     * bytes2 to null.
     */
    private static WHNumber numvalC(List args) {
        WHOperand op = new WHOperand(args.get(0));
        return new WHNumberFunction(WHFunc.NUMVAL_C, op.getAsWHBytes());
    }


    private static WHNumber factorial(List args) {
        WHOperand op = new WHOperand(args.get(0));
        return new WHNumberFunction(WHFunc.FACTORIAL, op.getAsWHNumber());
    }

    /**
     * The operand is taken as bytes so that getAsString can read its byte at the operand's
     * position.
     */
    private static WHNumber ord(List args) {
        WHOperand op = new WHOperand(args.get(0));
        return new WHNumberFunction(WHFunc.ORD, op.getAsWHBytes());
    }

    /**
     * The argument is reduced at its own accuracy; the numeric constructor then narrows it to
     * SINT32.
     */
    private static WHNumber nontrigFunction(Object arg, WHFunc func) {
        WHOperand op = new WHOperand(arg);
        return new WHNumberFunction(func, op.getAsWHNumber());
    }

    /**
     * The argument is first converted to FLOAT_BINARY_64 with RoundingMode.DOWN, and the
     * constructor then casts it to SFB64 for the Math call.
     */
    private static WHNumber doubleFunction(Object arg, WHFunc func) {
        WHOperand op = new WHOperand(arg);
        return new WHNumberFunction(func, op.getAsWHNumber(Accuracy.FLOAT_BINARY_64, RoundingMode.DOWN));
    }

    /**
     * ABS produces no WHNumberFunction node; it applies WHNumber.abs to the operand.
     */
    private static WHNumber functionAbs(Object arg) {
        WHOperand op = new WHOperand(arg);
        return op.getAsWHNumber().abs();
    }

    /**
     * Only operands available as a byte range have a length here; any other operand throws
     * UnsupportedOperationException.
     */
    private static WHNumber functionLength(Object arg) {
        WHOperand op = new WHOperand(arg);
        if (op.availableAsWHBytes()) {
            WHBytes whb = op.getAsWHBytes();
            return whb.getSize();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the operand's address node directly, so the ADDRESS_OF tag is not used for this
     * path; operands without a byte range throw.
     */
    private static WHNumber functionAddressOf(Object arg) {
        WHOperand op = new WHOperand(arg);
        if (op.availableAsWHBytes()) {
            WHBytes whb = op.getAsWHBytes();
            return whb.getAddress();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Folds the arguments from left to right, each reduced at the destination accuracy; for 3, 7,
     * 5 the result goes 3, then 7, then stays 7. An empty list throws from get(0).
     */
    private static WHNumber functionMax(List args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        Expression firstExpr = (Expression)args.get(0);
        WHNumber ret = WHNumberExpression.reduce(firstExpr, destinationAccuracy, destinationRoundingMode);
        for (int i=1; i < args.size(); i++) {
            Expression expr = (Expression)args.get(i);
            WHNumber next = WHNumberExpression.reduce(expr, destinationAccuracy, destinationRoundingMode);
            ret = ret.max(next);
        }
        return ret;
    }

    /**
     * Same fold as functionMax, keeping the smaller value at each step; for 3, 7, 5 the result
     * stays 3.
     */
    private static WHNumber functionMin(List args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        Expression firstExpr = (Expression)args.get(0);
        WHNumber ret = WHNumberExpression.reduce(firstExpr, destinationAccuracy, destinationRoundingMode);
        for (int i=1; i < args.size(); i++) {
            Expression expr = (Expression)args.get(i);
            WHNumber next = WHNumberExpression.reduce(expr, destinationAccuracy, destinationRoundingMode);
            ret = ret.min(next);
        }
        return ret;
    }

    /**
     * Adds each further argument to the running total, using that argument's own accuracy for the
     * addition; for 1.5, 2, 3 the total goes 1.5, 3.5, 6.5.
     */
    private static WHNumber functionSum(List args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        Expression firstExpr = (Expression)args.get(0);
        WHNumber ret = WHNumberExpression.reduce(firstExpr, destinationAccuracy, destinationRoundingMode);
        for (int i=1; i < args.size(); i++) {
            Expression expr = (Expression)args.get(i);
            WHNumber next = WHNumberExpression.reduce(expr, destinationAccuracy, destinationRoundingMode);
            ret = ret.add(next, next.getAccuracy());
        }
        return ret;
    }

    /**
     * Sums as functionSum does and divides by the argument count as a constant; for 2, 4, 9 that
     * is 15 / 3 = 5.
     */
    private static WHNumber functionMean(List args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        Expression firstExpr = (Expression)args.get(0);
        WHNumber ret = WHNumberExpression.reduce(firstExpr, destinationAccuracy, destinationRoundingMode);
        for (int i=1; i < args.size(); i++) {
            Expression expr = (Expression)args.get(i);
            WHNumber next = WHNumberExpression.reduce(expr, destinationAccuracy, destinationRoundingMode);
            ret = ret.add(next, next.getAccuracy());
        }
        // The division needs a target accuracy, so a missing one defaults to FLOAT_BINARY_64.
        if (destinationAccuracy == null)
            destinationAccuracy = Accuracy.FLOAT_BINARY_64;
        return ret.divide(new WHNumberConstant(args.size()), destinationAccuracy, destinationRoundingMode);
    }

}
