package com.veltera.rts;

import com.veltera.types.CobolNum;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicN;
import com.veltera.types.PicX;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Library of intrinsic FUNCTION implementations. Each public static method builds a new literal
 * result, and the boolean dpic argument is passed on as the decimal-point-is-comma flag of that
 * result.
 */
public class Functions
    implements RuntimeErrorsNumbers {

    public final String rcsid = "$Id: Functions.java,v 1.19 2007/10/31 12:57:33 builder Exp $";

    /**
     * Created on first use by random(boolean) and replaced by every seeded call, so it keeps one
     * sequence per stored Functions instance.
     */
    private Random random;

    public static final CobolNum ZERO = new CobolNum(0L,0);
    public static final CobolNum ONE  = new CobolNum(1L,0);
    public static final CobolNum TWO  = new CobolNum(2L,0);

    /**
     * Natural log of 10, kept so that log10 can divide by it: ln(1000)/LOG10 gives 3.
     */
    public static final double LOG10 = Math.log(10);

    /** Returns the Functions instance stored in VelteraSystem,
     * creating it on first use.
     */
    private static Functions get() {
        // The instance lives in VelteraSystem rather than in a static field, so the random state
        // follows whatever scope VelteraSystem keeps per key.
        Functions result;
        result = (Functions)VelteraSystem.get(Functions.class);
        if(result == null) {
            VelteraSystem.set(Functions.class,
                              result = new Functions());
        }
        return result;
    }

    // Data for JulianDate support functions

    /* Number of days in months.
     * The first dimension is the month, one based.
     * The second dimension selects the column: 0 for a normal year,
     * 1 for a leap year (as returned by isLeapYear).
     */
    private final static int[][] dayInMonth = {{0,0},{31,31},{28,29},
                                               {31,31},{30,30},{31,31},
                                               {30,30},{31,31},{31,31},
                                               {30,30},{31,31},{30,30},{31,31}};

    /**
     * Converts a date into the corresponding integer representation,
     * that is the number of days elapsed from and including 1601-01-01,
     * which corresponds to 1.
     * @param year     the year
     * @param month    the month
     * @param day      the day
     * @return         the integer format of the specified date
     */
    static int toJulian(int year, int month, int day) {
        // Day 1 is 1601-01-01. The result starts from the day of the month, then adds whole months
        // and whole years before the given date.
        int result = 0;

        result = day;

        // Months past 12 roll into later years. Month 14 becomes year+1, month 2. Month 24 gives 0
        // after the modulo, which means December of year+1, not January of year+2.
        if ( month > 12 ) {
            year += month / 12;
            month %= 12;
            if ( month == 0 ) {
                month = 12;
                --year;
            }
        }

        // Month 0, as passed by integerOfDay, skips this loop, so day is then read as a day of the
        // year.
        for ( int i = 1; i < month; i++ )
            result += dayInMonth[i][isLeapYear(year)];
        /*
         * Calcola i giorni di tutti gli anni compresi tra l'anno
         * minimo che e' 1601 ed l'anno attuale.
         */
        for ( int i = 1601; i < year; i++ )
            if ( isLeapYear(i) == 1 )
                result += 366;
            else
                result += 365;

        return result;
    }


    /**
     * Converts a date from the integer representation to the numeric
     * display representation.
     * If the integer is not greater than 0, 0 is returned.
     * @param julian         the number of correlative days elapsed from and including 1601-01-01, that corresponds to 1.
     * @param dayOfYear      true to retrieve the yyyyDDD format,
     *                       false to retrieve the yyyyMMdd format
     * @return the date in the desired format.
     */
    static int fromJulian(int julian, boolean dayOfYear) {
        int i;
        int year;
        int month;
        int day;

        month = year = day = 0;
        // Zero and negative values have no date and return 0.
        if ( julian <= 0 )
            return 0;
        else {
            // Whole years are subtracted until the remainder is not positive, and then the last
            // year is added back. For 366: 1601 has 365 days, leaving 1, which is still positive.
            // For 1602, 1 - 365 is negative, so the year is 1602 and the day is 1. The yyyyDDD
            // result is 1602001.
            for ( i = 1601; true; i++ ) {
                if ( isLeapYear(i) == 1 ) {
                    // Subtracting first and testing with > 0 means the last day of a year
                    // (remainder exactly 0) stays in that year.
                    julian -= 366;
                    if ( julian > 0 ) continue;
                    year = i;
                    julian += 366;
                } else {
                    julian -= 365;
                    if ( julian > 0 ) continue;
                    year = i;
                    julian += 365;
                }
                if ( dayOfYear ) {
                    // yyyyDDD form: 1602 * 1000 + 1 = 1602001.
                    return year * 1000 + julian;
                }
                // The counter i is reused for months. This is only reached after the year is
                // found, and every path from here returns.
                for ( i = 1; ; i++ ) {
                    julian -= dayInMonth[i][isLeapYear(year)];
                    if ( julian <= 0 ) {
                        month = i;
                        // The remainder is at most 0, so adding the month length back gives a day
                        // from 1 to that month's length.
                        day = julian + dayInMonth[i][isLeapYear(year)];
                        return year * 10000 + month * 100 + day;
                    }
                }
            }
        }
    }

    static int isLeapYear(int y) {
        // Gregorian rule: divisible by 4 and not by 100, or divisible by 400. So 1900 gives 0 and
        // 2000 gives 1. The 0/1 result indexes dayInMonth.
        return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 1 : 0;
    }

    /**
     * The function INTEGER-OF-DATE is used to convert a date in the numeric
     * display representation to the corresponding integer.
     * Dates prior to 1601-01-01 cannot be converted (0 is returned).
     * @param cv the variable with the date to convert
     * @return the integer format of the specified Julian date
     */
    public static NumericVar integerOfDate(CobolNum cv) {
        return integerOfDate(cv,false);
    }
    public static NumericVar integerOfDate(CobolNum cv,boolean dpic) {
        int date = cv.intValue();
        int result;

        // 16010101 is the first value that is converted. Anything up to 16010100, including 0 and
        // negatives, returns 0. The month and day parts are not checked, so month 14 is taken in
        // by toJulian's rollover.
        if (date > 16010100) {
            // 16010101 splits into 1601, 01, 01 and gives 1.
            result = toJulian(date/10000, (date%10000)/100,date%100);
        }
        else {
            result = 0;
        }
    
        return NumericVar.literal(result,10,0,false);
    }

    /**
     * The function INTEGER-OF-DAY is used to convert a date in the numeric
     * display representation to the corresponding integer.
     * Dates prior to 1601-001 cannot be converted (0 is returned).
     * @param cv the variable with the date to convert
     * @return the integer format of the specified Julian date
     */
    public static NumericVar integerOfDay(CobolNum cv,boolean dpic) {
        int date = cv.intValue();
        int result;

        // yyyyDDD input. 1601001 is the first value converted. Month 0 makes toJulian read the
        // last three digits as the day of the year, so 1601001 gives 1.
        if (date > 1601000 ) {
            result = toJulian(date/1000, 0 , date % 1000);
        }
        else {
            result = 0;
        }
        return NumericVar.literal(result,10,0,false);
    }

    /**
     * The function CURRENT-DATE returns the system date and time stamp
     * with hundredths of seconds.
     * @return the date and time formatted as yyyyMMddHHmmsshh followed by
     * 5 digits (always 0).
     */
    public static PicX currentDate() {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        // Fields are placed as decimal digits into one long: yyyy MM dd HH mm ss hh, 16 digits in
        // all.
        result += now.get(Calendar.YEAR) * 1000000000000L;
        result += (now.get(Calendar.MONTH)+1) * 10000000000L;
        result += now.get(Calendar.DATE) * 100000000L;
        result += now.get(Calendar.HOUR_OF_DAY) * 1000000;
        result += now.get(Calendar.MINUTE) * 10000;
        result += now.get(Calendar.SECOND) * 100;
        // Milliseconds / 10 gives hundredths. 999 ms becomes 99, so the field never overflows into
        // the seconds.
        result += now.get(Calendar.MILLISECOND) / 10;
        // Five zero characters are appended after the 16 digits, making a 21-character string.
        return Factory.getStrLiteral(""+result + "00000");
    }
    /**
     * The function DATE-OF-INTEGER is used to convert a date from the integer
     * representation to the numeric display representation.
     * @param cv the number of correlative days elapsed from and including 1601-01-01, that corresponds to 1.
     * @return the date in numeric dysplay format (yyyyMMdd).
     */
    public static NumericVar dateOfInteger(CobolNum cv) {
        return dateOfInteger(cv,false);
    }
    public static NumericVar dateOfInteger(CobolNum cv,boolean dpic) {
        return NumericVar.literal(fromJulian(cv.intValue(), false),8,0,dpic);
    }

    /**
     * The function DAY_OF_INTEGER is used to convert a date from the integer
     * representation to the numeric display representation.
     * @param cv the number of correlative days elapsed from and including 1601-01-01, that corresponds to 1.
     * @return the date in numeric dysplay format (yyyyDDD).
     */
    public static NumericVar dayOfInteger(CobolNum cv,boolean dpic) {
        return NumericVar.literal(fromJulian(cv.intValue(), true),8,0,dpic);
    }

    /**
     * Utility method common to the functions (not standard): YEAR-TO-YYYY
     * DATE-TO-YYYYMMDD dayTO-YYYYDDD
     */
    private static int yearToYyyy(int year,int threshold) {
        // The window ends at the current year plus threshold. A two-digit year up to that end
        // year's last two digits takes the end year's century, and a larger one takes the century
        // before.
        GregorianCalendar now = CurrentDate.get();
        int maxYear = now.get(Calendar.YEAR) + threshold;
        // With a current year of 1998 and threshold 50, maxYear is 2048. Year 48 gives 48 + 2000 =
        // 2048, and year 49 gives 49 + 1900 = 1949.
        return (maxYear%100 >= year) ?
        year + 100 * (maxYear/100):
            year + 100 * (maxYear/100 -1);
    }
    /**
     * The function YEAR-TO-YYYY is used to add the century to a two digit year
     * depending on the system date.<br>
     * The century is added, based on a sliding window ending at the current
     * year plus the threshold.<br>
     * For example, with a threshold of 50 and a current year of 1998 the
     * window ends at 2048: years up to 48 get the century 20, the others
     * get the century 19.
     *
     * @param yr the year to convert
     * @param ts the threshold
     * @return the year converted to YYYY format.
     */
    public static NumericVar yearToYyyy(CobolNum yr,boolean dpic) {
        // The one-argument form uses a window threshold of 50.
        return NumericVar.literal(yearToYyyy(yr.intValue(),50),
        8,
        0,dpic);
    }
    public static NumericVar yearToYyyy(CobolNum yr,CobolNum ts,boolean dpic) {
        return NumericVar.literal(yearToYyyy(yr.intValue(),ts.intValue()),
        8,
        0,
        dpic);
    }

    /**
     * The function DATE-TO-YYYYMMDD is used to add the century to a date in the form
     * YYMMDD depending on the date of the system.<br>
     * The century is added, based on the sliding window similarly to the YEAR-TO-YYYY
     * function. The default value of the sliding window is 50.
     * @param dt the date to convert
     * @param ts the threshold
     * @return the date converted to YYYYMMDD format
     */
    private static int dateToYyyyMmDd(int date, int threshold) {
        // Only the leading two digits pass through the window. 480315 gives yy 48 and MMDD 0315,
        // so with window end 2048 the result is 20480315.
        return yearToYyyy(date/10000, threshold)*10000 + date%10000;
    }
    public static NumericVar dateToYyyyMmDd(CobolNum dt,boolean dpic) {
        return NumericVar.literal(dateToYyyyMmDd(dt.intValue(),50),8,0,dpic);
    }
    public static NumericVar dateToYyyyMmDd(CobolNum dt,CobolNum ts,boolean dpic) {
        return NumericVar.literal(dateToYyyyMmDd(dt.intValue(),ts.intValue()),
        8,
        0,
        dpic);
    }

    /**
     * The function DAY-TO-YYYYDDD is used to add the century to a date in the
     * form YYDDD depending on the date of the system.<br>
     * The century is added, based on the sliding window similarly to the YEAR-TO-YYYY
     * function. The default value of the sliding window is 50.
     * @param dy the date to convert
     * @param ts the threshold
     * @return the date converted to YYYYDDD format
     */
    private static int dayToYyyyDdd(int day, int threshold) {
        // 48123 splits into yy 48 and DDD 123. With window end 2048 the result is 2048123.
        return yearToYyyy(day/1000, threshold)*1000 + day%1000;
    }
    public static NumericVar dayToYyyyDdd(CobolNum dy,boolean dpic) {
        return NumericVar.literal(dayToYyyyDdd(dy.intValue(),50),
        8,
        0,dpic);
    }
    public static NumericVar dayToYyyyDdd(CobolNum dy,CobolNum ts,boolean dpic) {
        return NumericVar.literal(dayToYyyyDdd(dy.intValue(),ts.intValue()),
        8,
        0,
        dpic);
    }
    /**
     * The function LENGTH returns the storage length associated with a
     * non fixed length data name.
     *
     * @param cv the argument
     * @return the numeric length in numeric display format
     */
    public static NumericVar length(CobolVar cv) {
        // Handle MEMORY :)
        if (cv.getMemory() != null)
            return NumericVar.literal(cv.getLength(),10,0, false);
        // For PicN the result is length() / 2, so each character counts as two units of length().
        if (cv instanceof PicN) {
            return NumericVar.literal(cv.length() / 2,10,0, false);
        } else {
            return NumericVar.literal(cv.length(),10,0, false);
        }
    }

    /**
     * The function BYTE-LENGTH returns the storage length associated with a
     * non fixed length data name in bytes.
     *
     * @param cv the argument
     * @return the numeric length in numeric display format
     */
    public static NumericVar byteLength(CobolVar cv) {
        // Handle MEMORY :)
        if (cv.getMemory() != null)
            return NumericVar.literal(cv.length(),10,0, false);
        // When no memory is attached, the byte length comes from getMaxLength() rather than
        // length().
        return NumericVar.literal(cv.getMaxLength(),10,0, false);
    }

    /**
     * UPPER-CASE() returns the upper-case format of the argument.
     */
    public static PicX upperCase(CobolVar cv) {
        return PicX.literal
        (cv.toString().toUpperCase());
    }

    /**
     * LOWER-CASE() returns the lower-case format of the argument.
     */
    public static PicX lowerCase(CobolVar cv) {
        return PicX.literal
        (cv.toString().toLowerCase());
    }

    /**
     * REVERSE() returns the reverse of the parameter
     */
    public static PicX reverse(CobolVar cv) {
        StringBuffer result = new StringBuffer(cv.toString());
        // Strings of 0 or 1 characters are returned unchanged.
        if (result.length() > 1)
            result.reverse();
        return PicX.literal(result.toString());
    }

    /**
     * MIN() returns the minimum value between the arguments of type
     * alphanumeric
     */
    public static PicX min(CobolVar args[]) {
        // args must hold at least one element. The strict comparison keeps the first of equal
        // minimums.
        CobolVar min = args[0];
        for (int i=1;i<args.length;i++)
            if (min.compareTo(args[i]) > 0)
                min = args[i];
        return PicX.literal(min.toString());
    }

    /**
     * MIN() returns the minimum value between the arguments of type
     * NumericVar.
     */
    public static NumericVar min(NumericVar args[]) {
        NumericVar min = args[0];
        for (int i=1;i<args.length;i++)
            if (min.num().compareTo(args[i].num()) > 0)
                min = args[i];
        // The chosen argument is copied, so the result does not share state with the caller's
        // variable.
        return min.copy();
    }

    public static NumericVar min(CobolNum args[],boolean dpic) {
        CobolNum min = args[0];
        for (int i=1;i<args.length;i++)
            if (min.compareTo(args[i]) > 0)
                min = args[i];
        return NumericVar.literal(min,dpic);
    }

    /**
     * MAX() returns the maximum value between the arguments of type
     * alphanumeric
     */
    public static PicX max(CobolVar args[]) {
        // The strict comparison keeps the first of equal maximums.
        CobolVar max = args[0];
        for (int i=1;i<args.length;i++)
            if (max.compareTo(args[i]) < 0)
                max = args[i];
        // A PicN maximum is returned as PicN, and any other type as PicX.
        if (max instanceof PicN)
            return PicN.literal(max.toString());
        return PicX.literal(max.toString());
    }

    /**
     * MAX() returns the maximum value between the arguments of type
     * NumericVar.
     */
    public static NumericVar max(NumericVar args[]) {
        NumericVar max = args[0];
        for (int i=1;i<args.length;i++)
            if (max.num().compareTo(args[i].num()) < 0)
                max = args[i];
        return max.copy();
    }

    public static NumericVar max(CobolNum args[],boolean dpic) {
        CobolNum max = args[0];
        for (int i=1;i<args.length;i++)
            if (max.compareTo(args[i]) < 0)
                max = args[i];
        return NumericVar.literal(max,dpic);
    }

    /**
     * ORD-MAX() returns the ordinal position of the maximum argument
     */
    public static NumericVar ordMax(CobolVar args[]) {
        // result is a zero-based index and starts at the first argument. Only a strictly greater
        // value moves it, so ties report the earliest position.
        CobolVar max = args[0];
        long result=0;
        for (int i=1;i<args.length;i++)
            if (max.compareTo(args[i]) < 0) {
                max = args[i];
                result = i;
            }
        // Converted to a one-based ordinal: a maximum in the third argument gives 3.
        return NumericVar.literal(result+1,18,0,max.isDecimalPointComma());
    }

    public static NumericVar ordMax(CobolNum args[],boolean dpic) {
        CobolNum max = args[0];
        long result=0;
        for (int i=1;i<args.length;i++)
            if (max.compareTo(args[i]) < 0) {
                max = args[i];
                result = i;
            }
        return NumericVar.literal(result+1,18,0,dpic);
    }

    /**
     * ORD-MIN() returns the ordinal position of the minimum  argument
     */
    public static NumericVar ordMin(CobolVar args[]) {
        // As in ordMax, but with a strictly smaller test, so the first of equal minimums wins.
        CobolVar min = args[0];
        long result=0;
        for (int i=1;i<args.length;i++)
            if (min.compareTo(args[i]) > 0) {
                min = args[i];
                result = i;
            }
        return NumericVar.literal(result+1,18,0,min.isDecimalPointComma());
    }

    public static NumericVar ordMin(CobolNum args[],boolean dpic) {
        CobolNum min = args[0];
        long result=0;
        for (int i=1;i<args.length;i++)
            if (min.compareTo(args[i]) > 0) {
                min = args[i];
                result = i;
            }
        return NumericVar.literal(result+1,18,0,dpic);
    }

    /**
     * RANDOM() returns a random number between 0 and 1.<br>
     */
    public static NumericVar random() {
        return random(false);
    }

    public static NumericVar random(boolean dpic) {
        Functions self = Functions.get();
        if(self.random == null) {
            self.random = new Random();
        }

        // nextDouble gives a value from 0 inclusive to 1 exclusive.
        return NumericVar.literal(self.random.nextDouble(),dpic);
    }

    /**
     * RANDOM(seed) returns a random number between 0 and 1.<br>
     * The seed is used just to set a different seed for the next calls.
     */
    public static NumericVar random(CobolNum seed) {
        return random(seed,false);
    }
    
    public static NumericVar random(CobolNum seed,boolean dpic) {
    	Functions self = Functions.get();
        // A new generator replaces the old one. The same seed therefore repeats the same first
        // value, and later unseeded calls continue this sequence.
        self.random = new Random(seed.longValue());
        return NumericVar.literal(self.random.nextDouble(),dpic);
    }

    /**
     * Equivalent to "mod(a,b) = a - b * integer(a/b)"
     */
    public static NumericVar mod(CobolNum arg1,
    CobolNum arg2) {
        return mod(arg1,arg2,false);
    }
    public static NumericVar mod(CobolNum arg1,
    CobolNum arg2,boolean dpic) {
        // a - b * INTEGER(a / b). With INTEGER giving the largest integer not above the quotient,
        // mod(-7, 3) is -7 - 3 * (-3) = 2, so the sign follows the divisor.
        CobolNum res = arg1.subtract(arg2.multiply(integer(arg1.divide(arg2)).num()));
        // The result is built with 18 integer digits and 0 decimals.
        return NumericVar.literal(res,18,0,dpic);
    }

    /**
     * NUMVAL() returns the numeric value of a string representation of
     * a number.
     */
    public static NumericVar numVal(CobolVar n) {
        return numVal(n.toString(),
        n.isDecimalPointComma());
    }
    public static NumericVar numVal(String num,
    boolean decPointComma) {
        return NumericVar.literal(num,decPointComma);
    }

    /**
     * NUMVAL-C() returns the numeric value of a string representation of
     * a number (this function accepts numbers with currency signs).
     */
    public static NumericVar numValC(CobolVar n) {
        return numValC(n.toString(),
        n.isDecimalPointComma(),
        (char)0);
    }
    public static NumericVar numValC(CobolVar n,
    CobolVar cs) {
        return numValC(n.toString(),
        n.isDecimalPointComma(),
        cs == null ? 0 : cs.toString().charAt(0));
    }
    public static NumericVar numValC(String num,
    boolean decPointComma,
    char currChar) {
        // Each occurrence of the currency character becomes a space before parsing, so "$12.50"
        // with '$' parses as " 12.50".
        if (currChar > (char)0)
            num = num.replace(currChar,' ');
        return NumericVar.literal(num,decPointComma);
    }

    /**
     * Return the type of the handle
     */
    public static NumericVar handleType(CobolVar arg) {
        // The argument is looked up as a handle id. A registered Handle reports its own type, any
        // other registered object gives 9, and an unknown id gives 0.
        Object obj = UserHandles.getId(arg.toint());
        if (obj != null)
            if (obj instanceof Handle)
                return NumericVar.literal(((Handle)obj).type(),9,0,false);
            else
                return NumericVar.literal(9L,9,0,false);
        return NumericVar.literal(0L,9,0,false);
    }

    /**
     * The CHR function provides the character that occupies a specified
     * ordinal position.<br>
     * If its integer argument is outside the range 1-256 (or 1-65536 for
     * a PIC N argument), CHR returns an undefined char.
     */
    public static PicX chr(CobolNum n) {
        return chr(n,false);
    }
    public static PicX chr(CobolNum n,
    boolean dpic) {
        // Ordinals are one-based, so the char value is n - 1. An argument of 66 gives char 65,
        // 'A'.
        return PicX.literal(""+((char)(n.intValue()-1)));
    }

    /**
     * The ORD function provides the ordinal position of a specified
     * character in the program collating sequence.<br>
     * If its argument contains more than one character, ORD considers only
     * the first.
     *
     */
    public static NumericVar ord(CobolVar cv) {
        String s = cv.toString();
        // An empty argument gives -1.
        long n = -1;
        if (s.length() > 0)
            n = s.charAt(0)+1;
        return NumericVar.literal(""+n,false);
    }

    /**
     * The DEC-TO-HEX function converts a decimal number to its hexadecimal
     * (base 16) equivalent.
     */
    public static PicX dec2Hex(CobolNum n) {
        return dec2Hex(n,false);
    }

    public static PicX dec2Hex(CobolNum n,boolean dpic) {
        long l = n.longValue();
        // Negative values are written as a minus sign followed by the digits of the magnitude, so
        // -255 gives "-ff", not two's complement.
        if (l < 0) {
            return PicX.literal("-"+Long.toHexString(-l));
        } else {
            return PicX.literal(Long.toHexString(l));
        }
    }

    /**
     * HEX-TO-DEC returns the decimal equivalent of the parameter.
     */
    public static NumericVar hex2Dec(CobolVar n) {
        long result;
        try {
            // Surrounding spaces are trimmed first. Text that does not parse in base 16, including
            // empty text, gives 0.
            result = Long.parseLong(n.toString().trim(),16);
        } catch (NumberFormatException e) {
            result=0;
        }
        return NumericVar.literal(result,n.isDecimalPointComma());
    }

    /**
     * The DEC-TO-OCT function converts a decimal number to its octal
     * (base 8) equivalent.
     */
    public static PicX dec2Oct(CobolNum n) {
        return dec2Oct(n,false);
    }

    public static PicX dec2Oct(CobolNum n,boolean dpic) {
        long l = n.longValue();
        if (l < 0) {
            return PicX.literal("-"+Long.toOctalString(-l));
        } else {
            return PicX.literal(Long.toOctalString(l));
        }
    }

    /**
     * OCT-TO-DEC returns the decimal equivalent of the parameter.
     */
    public static NumericVar oct2Dec(CobolVar n) {
        long result;
        try {
            // Same rules as hex2Dec, in base 8.
            result = Long.parseLong(n.toString().trim(),8);
        } catch (NumberFormatException e) {
            result=0;
        }
        return NumericVar.literal(result,n.isDecimalPointComma());
    }

    /**
     * The DEC-TO-BIN function converts a decimal number to its binary
     * (base 2) equivalent.
     */
    public static PicX dec2Bin(CobolNum n) {
        return dec2Bin(n,false);
    }

    public static PicX dec2Bin(CobolNum n,boolean dpic) {
        long l = n.longValue();
        // Same sign rule as dec2Hex: -5 gives "-101".
        if (l < 0) {
            return PicX.literal("-"+Long.toBinaryString(-l));
        } else {
            return PicX.literal(Long.toBinaryString(l));
        }
    }

    /**
     * BIN-TO-DEC returns the decimal equivalent of the parameter.
     */
    public static NumericVar bin2Dec(CobolVar n) {
        long result;
        try{
            // Same rules as hex2Dec, in base 2.
            result = Long.parseLong(n.toString().trim(),2);
        } catch (NumberFormatException e) {
            result=0;
        }
        return NumericVar.literal(result,n.isDecimalPointComma());
    }

    /**
     * The INTEGER function returns the largest integer value of its single
     * (numeric) argument.
     *
     * @param  n a numeric field or the image of the float number to retrieve
     * @return the value of the truncated result
     *
     */
    public static NumericVar integer(CobolNum n) {
        return integer(n,false);
    }
    public static NumericVar integer(CobolNum n,boolean dpic) {
        // Delegates to integerFunc. Unlike the other overloads, the result is always built with
        // the comma flag false, whatever dpic is.
        return NumericVar.literal(n.integerFunc(),18,0,false);
    }

    /**
     * The INTEGER-PART function returns the integer part (truncated to zero)
     * of its single (numeric) argument.
     *
     * @param  n a numeric field or the image of the float number to retrieve
     * @return the value of the truncated result
     *
     */
    public static NumericVar integerPart(CobolNum n,boolean dpic) {
        // longValue drops the fraction, so -2.7 gives -2 here.
        return NumericVar.literal(n.longValue(),18,0,dpic);
    }
    public static NumericVar integerPart(CobolNum n) {
        return integerPart(n,false);
    }

    /**
     * The REM function returns the remainder after dividing the first
     * argument by the second.<br>
     * The "remainder" is the difference between the first argument
     * and the product of the second argument and the integer portion of the
     * quotient of the first argument divided by the second argument.
     *
     * @param  n1 the first numeric data name
     * @param  n2 the second numeric data name
     * @return the value of the remainder
     */
    public static NumericVar rem(CobolNum n1,
    CobolNum n2) {
        return rem(n1,n2,false);
    }
    public static NumericVar rem(CobolNum n1,
    CobolNum n2,boolean dpic) {
        // The remainder takes the sign of the dividend, since the integer part of the quotient is
        // truncated.
        return NumericVar.literal(n1.remainder(n2,0),dpic);
    }

    /**
     * VS-CURRENT-DATE() returns the current date in MM/DD/YY format
     * (DD/MM/YY when the .current_date property is set).
     */
    public static PicX vsCurrentDate() {
        GregorianCalendar now = CurrentDate.get();
        StringBuffer result = new StringBuffer(8);
        int yy = now.get(Calendar.YEAR) % 100;
        int x1,x2;
        // When the property is set, the day comes first, otherwise the month.
        if (Config.getProperty(".current_date",false)) {
            x1 = now.get(Calendar.DATE);
            x2 = now.get(Calendar.MONTH)+1;
        } else {
            x1 = now.get(Calendar.MONTH)+1;
            x2 = now.get(Calendar.DATE);
        }

        // Each field is padded to two digits, so the result is always 8 characters, e.g. 03/07/09.
        if (x1 < 10) result.append('0');
        result.append(x1);
        result.append('/');
        if (x2 < 10) result.append('0');
        result.append(x2);
        result.append('/');
        if (yy < 10) result.append('0');
        result.append(yy);
        return PicX.literal(result.toString());
    }

    /**
     * VS-TIME-OF-DAY() returns the time of day in HHMMSS format.
     */
    public static PicX vsTimeOfDay() {
        GregorianCalendar now = CurrentDate.get();
        StringBuffer result = new StringBuffer(6);
        int x;

        // Each field is padded to two digits, giving exactly 6 characters.
        x = now.get(Calendar.HOUR_OF_DAY);
        if (x < 10) result.append('0');
        result.append(x);

        x = now.get(Calendar.MINUTE);
        if (x < 10) result.append('0');
        result.append(x);

        x = now.get(Calendar.SECOND);
        if (x < 10) result.append('0');
        result.append(x);

        return PicX.literal(result.toString());
    }

    /**
     * Returns the 8 character flag string for the given USE GIVING code.
     */
    public static PicX vsUseGiving(int code) {
        String rc;
        // Every code maps to an 8-character flag string. Codes not listed, including any outside
        // 100-200, fall to the default "10000000".
        switch (code) {
            case 100:
                rc = "00010000";
                break;
            case 102:
                rc = "01000000";
                break;
            case 103:
                rc = "10000000";
                break;
            case 104:
            case 105:
                rc = "01000000";
                break;
            case 101:
            case 107:
                rc = "10000000";
                break;
            case 110:
            case 111:
            case 112:
                rc = "01000000";
                break;
            case 106:
            case 108:
            case 109:
            case 113:
            case 114:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 124:
            case 125:
            case 126:
            case 128:
            case 129:
            case 130:
            case 132:
            case 133:
            case 134:
            case 136:
            case 137:
            case 138:
            case 140:
            case 141:
            case 142:
                rc = "10000000";
                break;
            case 127:
                rc = "00100000";
                break;
            case 131:
                rc = "10000000";
                break;
            case 135:
                rc = "10000000";
                break;
            case 139:
                rc = "00100000";
                break;
            case 143:
                rc = "01000000";
                break;
            case 115:
            case 123:
                rc = "10000000";
                break;
            case 200:
                rc = "00010000";
                break;
            default:
                rc = "10000000";
                break;
        }
        return PicX.literal(rc);
    }

    /**
     * FUNCTION ABS (value).
     * The ABS function returns the absolute (non-negative) value of its
     * argument.
     */
    public static NumericVar abs(CobolNum n,
    boolean dpic) {
        // Negative values are negated. Zero and positive values are returned as they are.
        if (n.isNegative())
            return NumericVar.literal(n.negate(),dpic);
        else
            return NumericVar.literal(n,dpic);
    }

    /**
     * FUNCTION ACOS (x).
     * Returns the arc cosine of x. The value returned is expressed in radians.
     */
    public static NumericVar acos(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.acos(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION ASIN (x).
     * Returns the arc sine of x. The value returned is expressed in radians.
     */
    public static NumericVar asin(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.asin(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION ATAN (x).
     * Returns the arc tangent of x. The value returned is expressed in radians.
     */
    public static NumericVar atan(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.atan(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION COS (x).
     * Returns the cosine of x, where x is expressed in radians.
     */
    public static NumericVar cos(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.cos(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION SIN (x).
     * Returns the sine of x, where x is expressed in radians.
     */
    public static NumericVar sin(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.sin(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION TAN (x).
     * Returns the tangent of x, where x is expressed in radians.
     */
    public static NumericVar tan(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.tan(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION ANNUITY (arg-1, arg-2).
     * Returns the ratio of an annuity paid at the end of each time period for
     * a certain number of time periods to the principal used to purchase the
     * annuity, given a certain rate of interest per time period.
     * Arg-1 is the interest rate (r), expressed as a decimal fraction. Arg-2
     * is the number of time periods (n). Annuity is calculated as follows:
     * r / (1 - (1+r) ** -n)
     * If r is 0, 1 / n is returned.
     */
    public static NumericVar annuity(CobolNum n1,
    CobolNum n2,
    boolean dpic) {
        // When the rate is zero the formula would divide by 1 - 1 = 0, so 1 / n is used instead: n
        // = 4 gives 0.25.
        if (n1.compareTo(ZERO) == 0) {
            return NumericVar.literal(ONE.divide(n2),dpic);
        } else {
            // r / (1 - (1 + r)^-n). For r = 0.1 and n = 1 this is 0.1 / (1 - 1/1.1) = 1.1.
            return NumericVar.literal(n1.divide(
            ONE.subtract(
            ONE.add(n1)
            .pow(
            n2.negate()))),
            dpic);
        }
    }

    /**
     * FUNCTION FACTORIAL (x).
     * Returns the factorial of the argument, which must be an integer.
     */
    public static NumericVar factorial(CobolNum n,
    boolean dpic) {
        // The product is a double, so large arguments lose exact digits. Any fraction of the
        // argument is dropped, and values of 1 or less give 1.
        double fact = 1;
        for (long i = n.longValue();i > 1;i--)
            fact *= i;
        return NumericVar.literal(fact,dpic);
    }

    /**
     * FUNCTION LOG (x).
     * Returns the natural logarithm of x.
     */
    public static NumericVar log(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.log(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION LOG10 (x).
     * Returns the base 10 logarithm of x.
     */
    public static NumericVar log10(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.log(n.doubleValue())/LOG10,dpic);
    }

    /**
     * FUNCTION SQRT (x).
     * Returns the square root of x. The argument must be positive.
     */
    public static NumericVar sqrt(CobolNum n,
    boolean dpic) {
        return NumericVar.literal(Math.sqrt(n.doubleValue()),dpic);
    }

    /**
     * FUNCTION MEAN ().
     * Returns the arithmetic mean of its arguments.
     * For example:
     * FUNCTION MEAN (a b c d e)
     * returns the following value:
     * a + b + c + d + e
     * ------------------
     * 5
     */
    public static NumericVar mean(CobolNum args[],
    boolean dpic) {
        double sum=0;
        // args must be non-empty. An empty array divides 0 by 0.
        for (int i = args.length-1;i >= 0;i--)
            sum += args[i].doubleValue();
        return NumericVar.literal(sum / args.length,dpic);

    }

    /**
     * FUNCTION MEDIAN ().
     * Returns the median of its arguments. The median is defined as follows:
     * a) If the number of arguments is odd, the median is the value of the
     * argument that is the middle member of the set of values of the arguments
     * arranged in ascending or descending order.
     * b) If the number of arguments is even, the median is the mean of two
     * arguments that are the middle members of the set of values of the
     * arguments arranged in ascending or descending order.
     * For example:
     * FUNCTION MEDIAN (a b c d)
     * 
     * returns the following value:
     * (b + c) / 2 assuming that a <= b <= c <= d.
     */
    public static NumericVar median(CobolNum args[],
    boolean dpic) {
        // Values are copied into doubles and sorted, so the caller's array order is left
        // untouched.
        double vals[] = new double[args.length];
        for (int i = args.length-1;i >= 0;i--)
            vals[i] = args[i].doubleValue();

        Arrays.sort(vals);
        int mid = vals.length / 2;
        // With 5 values, mid is 2, the third value. With 4 values, the mean of indices 1 and 2 is
        // used.
        if ((vals.length & 1) == 1)
            return NumericVar.literal(vals[mid],dpic);
        else
            return NumericVar.literal((vals[mid] + vals[mid-1]) / 2,dpic);

    }

    /**
     * FUNCTION MIDRANGE ().
     * Returns the mean of the highest and lowest numerical values of its
     * arguments. The midrange is defined as follow:
     * For example:
     * FUNCTION MIDRANGE (a b c d e f).
     * 
     * returns the following value:
     * (highest value of all arguments + lowest value of all arguments) / 2
     */
    public static NumericVar midrange(CobolNum args[],
    boolean dpic) {
        CobolNum max = args[0];
        CobolNum min = args[0];
        // Both ends start at the first argument. The else-if is enough because a value above the
        // current maximum cannot also be below the current minimum.
        for (int i=1;i<args.length;i++)
            if (max.compareTo(args[i]) < 0)
                max = args[i];
            else if (min.compareTo(args[i]) > 0)
                min = args[i];
        // For the values 2, 8 and 5 this gives (8 + 2) / 2 = 5.
        return NumericVar.literal(max.add(min).divide(TWO),dpic);
    }

    /**
     * FUNCTION PRESENT-VALUE ().
     * Returns the present value of a series of future period-end
     * amounts, based upon a constant discount rate.
     * For example:
     * FUNCTION PRESENT-VALUE (a b c d e f).
     * 
     * returns the following value:
     * b/(1+a) + c/(1+a)^2 + d/(1+a)^3 + e/(1+a)^4 + f/(1+a)^5
     */
    public static NumericVar presentValue(CobolNum args[],
    boolean dpic) {
        double result=0;
        double arg1 = args[0].doubleValue();
        // args[0] is the rate. Amount i is discounted by (1 + rate)^i, so at rate 0.1 an amount of
        // 110 in position 1 is worth 100.
        for (int i = 1;i < args.length;i++)
            result += args[i].doubleValue() / Math.pow((1+arg1),i);
        return NumericVar.literal(result,dpic);
    }

    /**
     * FUNCTION VARIANCE ().
     * Returns a value that is a measure of dispersion of a set of values.
     * The variance is the mean of the squares of the differences between
     * the values and the arithmetic mean of the values of the arguments.
     * For example:
     * FUNCTION VARIANCE (a b c d e).
     * 
     * returns the following value:
     * ((a - mean)^2 +  (b - mean)^2 + (c - mean)^2 +
     * (d - mean)^2 + (e - mean)^2) / 5
     * 
     * where mean is the arithmetic mean of a, b, c, d, e.
     */
    public static NumericVar variance(CobolNum args[],
    boolean dpic) {
        double mean  = 0;
        double result=0;
        double vals[] = new double[args.length];
        double n = args.length;
        // The values are stored during the first pass so that the second pass reuses them.
        for (int i = args.length-1;i >= 0;i--)
            mean += vals[i] = args[i].doubleValue();
        mean /= n;
        for (int i = args.length-1;i >= 0;i--)
            result += Math.pow((vals[i] - mean),2);
        // Divides by n, the population variance: for 1, 2, 3 the mean is 2 and the result is (1 +
        // 0 + 1) / 3, about 0.667.
        result/=n;
        return NumericVar.literal(result,dpic);
    }

    /**
     * FUNCTION STANDARD-DEVIATION ().
     * Returns a value that is the positive square root of the variance.
     * For example:
     * FUNCTION STANDARD-DEVIATION (a b c d e).
     * 
     * returns the following value:
     * sqrt (variance (a b c d e))
     */
    public static NumericVar standardDeviation(CobolNum args[],
    boolean dpic) {
        // Reuses variance and takes the square root: for 1, 2, 3 about 0.816.
        return NumericVar.literal(
        Math.sqrt(variance(args,dpic).num().doubleValue()),
        dpic);
    }

    /**
     * FUNCTION SUM ().
     * Returns the sum of its arguments, provided that the arguments evaluate
     * to numeric values.
     * For example:
     * FUNCTION SUM (4 2.5 -5)
     * returns a value of 1.5.
     */
    public static NumericVar sum(CobolNum args[],
    boolean dpic) {
        //
        // Not precise. Fix me.
        //
        double sum=0;
        // The sum is accumulated in a double, so decimal inputs can carry binary rounding, e.g.
        // 0.1 + 0.2.
        for (int i = args.length-1;i >= 0;i--)
            sum += args[i].doubleValue();
        return NumericVar.literal(sum,dpic);
    }

    /**
     * FUNCTION RANGE ().
     * Returns the difference between the largest and smallest numerical
     * values of its arguments, reflecting the range of values present. The
     * range is defined as follows:
     * For example:
     * FUNCTION RANGE ( a b c d e f).
     * 
     * returns the following value:
     * (highest value of all arguments - lowest value of all arguments)
     */
    public static NumericVar range(CobolNum args[],
    boolean dpic) {
        CobolNum max = args[0];
        CobolNum min = args[0];
        for (int i=1;i<args.length;i++)
            if (max.compareTo(args[i]) < 0)
                max = args[i];
            else if (min.compareTo(args[i]) > 0)
                min = args[i];
        // The span between the extremes: for 4, 2.5 and -5 this is 9.
        return NumericVar.literal(max.subtract(min),dpic);
    }

}
