/*
 * Emits the arithmetic and store steps for the three DIVIDE formats on WH number wrappers, with
 * any size-error handler passed through to NumericStoreCodeGenerator. Rounding is HALF_UP when
 * ROUNDED is set and DOWN otherwise. Format 1 has a direct divide-and-store path; every other case
 * divides at the target's store accuracy and stores through NumericStoreCodeGenerator.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.java.NumericStoreCodeGenerator;

import java.math.RoundingMode;

public class DivisionCodeGenerator {
    
    /**
     * The direct path needs all of these: no ROUNDED, no size-error handler, no truncation on
     * store, and a divisor scale equal to the dividend's store scale. The result is then computed
     * in the dividend's own argument type and stored straight back.
     */
    public void generateCodeFormat1(WHNumber divisor, WHNumberStorable dividend, boolean rounded, SizeErrorCodeGenerator secg) {
        WHNumber result;
        if (!rounded && secg == null && !dividend.needsTruncation(true)
            && divisor.getAccuracy().getScale() == dividend.getStoreAccuracy().getScale()) {
            result = dividend.divide(divisor, dividend.getArgumentType());
            dividend.store(result);
        }
        else {
            // Otherwise the quotient is computed at the target's store accuracy with the chosen
            // rounding mode. NumericStoreCodeGenerator then stores it and receives the handler.
            result = dividend.divide(divisor, dividend.getStoreAccuracy(), getRoundingMode(rounded));
            NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
            nscg.generateCode(result, dividend, true, rounded, secg);
        }
    }

    public void generateCodeFormat2Or3(WHNumber divisor, WHNumber dividend, WHNumberStorable giving, boolean rounded, SizeErrorCodeGenerator secg) {
        // TODO Check result accuracy. IF it is same as giving variable we do not need to store result to temporary variable
        WHNumber result = dividend.divide(divisor, giving.getStoreAccuracy(), getRoundingMode(rounded));
        NumericStoreCodeGenerator nscg = new NumericStoreCodeGenerator();
        nscg.generateCode(result, giving, true, rounded, secg);
    }

    public void generateCodeFormat4Or5(WHNumber divisor, WHNumber dividend, WHNumberStorable giving, WHNumberStorable remainder, boolean rounded, SizeErrorCodeGenerator secg) {
        // Both operands are registerized because each is used twice: once for the quotient and
        // again for the remainder computation.
        dividend = dividend.registerize();
        divisor = divisor.registerize();
        
        WHNumber divideResult = dividend.divide(divisor, giving.getStoreAccuracy(), getRoundingMode(rounded));
        divideResult = divideResult.registerize();
        // A second copy of the quotient feeds the remainder computation, separate from the one
        // being stored.
        WHNumber subsidiaryQuotient = divideResult.registerize();
        
        NumericStoreCodeGenerator nscg1 = new NumericStoreCodeGenerator();
        // Only the start of the quotient store is emitted here. Its end comes after the remainder
        // store, so the remainder code sits inside the quotient store's bracket.
        nscg1.generateCodeStart(divideResult, giving, true, rounded, secg);
        
        subsidiaryQuotient = subsidiaryQuotient.round(giving.getStoreAccuracy(), false);
        WHNumber multiplyResult = subsidiaryQuotient.multiply(divisor, giving.getStoreAccuracy());
        // The remainder is dividend minus quotient times divisor. For example, 17 / 5 into an
        // integer GIVING truncates to 3, so 17 - 3 * 5 = 2 is stored as the remainder.
        WHNumber subtractResult = dividend.subtract(multiplyResult, giving.getStoreAccuracy());
        
        NumericStoreCodeGenerator nscg2 = new NumericStoreCodeGenerator();
        // The remainder store always passes false for rounding, whatever the giving variable's
        // ROUNDED flag is.
        nscg2.generateCode(subtractResult, remainder, true, false, secg);
        
        nscg1.generateCodeEnd(secg);
    }
    
    /**
     * Maps the ROUNDED flag to a rounding mode: 2.5 becomes 3 with HALF_UP, and 2.9 becomes 2 with
     * DOWN.
     */
    private RoundingMode getRoundingMode(boolean rounded) {
        RoundingMode ret;
        if (rounded)
            ret = RoundingMode.HALF_UP;
        else
            ret = RoundingMode.DOWN;
        return ret;
    }
}
