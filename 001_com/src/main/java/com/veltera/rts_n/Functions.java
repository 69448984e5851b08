/*
 * Implements the runtime's intrinsic functions: date arithmetic, string and character conversions,
 * radix conversions, min/max and ordinal searches, random numbers, and numeric and statistical
 * math. Each public method reads its arguments as CobolNum or CobolVar values and wraps the result
 * in a new NumericVar, PicX or PicN literal; most accept a dpic flag that is passed on to the
 * numeric literal. Dates become day counts where 1601-01-01 is day 1, using toJulian and
 * fromJulian over the shared dayInMonth table. The only per-context state is the random generator,
 * held on a Functions instance that get() creates lazily and stores per system context.
 */
package com.veltera.rts_n;

import com.veltera.rts.Config;
import com.veltera.rts.CurrentDate;
import com.veltera.rts.Handle;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.Memory;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolNum;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicN;
import com.veltera.types_n.PicX;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

public class Functions
  implements RuntimeErrorsNumbers
{

	public final String rcsid = "$Id: Functions.java,v 1.2 2008/07/03 10:11:10 devuser Exp $";

  // days in month for Julian calculation, indexed by [month] [leap year]
  private static final int [][] dayInMonth =
  { { 0  ,  0 },
    { 31 , 31 },
    { 28 , 29 },
    { 31 , 31 },
    { 30 , 30 },
    { 31 , 31 },
    { 30 , 30 },
    { 31 , 31 },
    { 31 , 31 },
    { 30 , 30 },
    { 31 , 31 },
    { 30 , 30 },
    { 31 , 31 } };
  /**
   * Per-context generator; stays null until the first random call in that context, and a seeded
   * call replaces it.
   */
  private Random random;
  public final static CobolNum ZERO = new CobolNum (0L, 0);
  public final static CobolNum ONE  = new CobolNum (1L, 0);
  public final static CobolNum TWO  = new CobolNum (2L, 0);
  /**
   * Natural log of 10, used by log10 to turn Math.log into a base-10 logarithm.
   */
  public final static double LOG10 = Math.log (10.0);

  private static Functions get ()
  {
    // One Functions instance is kept per VelteraSystem context, keyed by this class, so the random
    // generator state below is not shared across contexts.
    Functions o =
      (Functions) VelteraSystem.get (functionsClass != null
                                     || (functionsClass =
                                           loadClass ("com.veltera.rts_n.Functions")) != null
                                     ? functionsClass
                                     : (functionsClass =
                                          loadClass ("com.veltera.rts_n.Functions")));
    // The first call in a context finds no stored instance, so it creates one and stores it; later
    // calls in that context get that same instance back.
    if (o == null)
      {
        VelteraSystem.set (functionsClass != null
                           || (functionsClass =
                                 loadClass ("com.veltera.rts_n.Functions")) != null
                           ? functionsClass
                           : (functionsClass =
                                loadClass ("com.veltera.rts_n.Functions")), o = new Functions ());
      }
    return (o);
  }

  static int isLeapYear (int y)
  {
    // Returns 1 or 0 rather than a boolean so the result can index the leap-year column of
    // dayInMonth directly; e.g. 1900 gives 0 and 2000 gives 1.
    return (y % 4 == 0 && y % 100 != 0 || y % 400 == 0 ? 1 : 0);
  }

  // Convert a date to a julian like format
  static int toJulian (int year, int month, int day)
  {
    // Counts days so that 1601-01-01 is 1: day of month, plus the full months before it in that
    // year, plus the full years from 1601. E.g. (1602,1,1) gives 1 + 365 = 366.
    int res = 0;
    res = day;
    // Month values above 12 carry into the year: month 13 becomes January of the next year, and
    // month 24 gives month 0, which is turned into December of year+1.
    if (month > 12)
      {
        year += month / 12;
        month = month % 12;
        if (month == 0)
          {
            month = 12;
            year--;
          }
      }
    for (int i = 1; i < month; i++)
      res += dayInMonth [i] [isLeapYear (year)];
    // Years before 1601 add nothing, so such dates are counted as if in 1601.
    for (int i = 1601; i < year; i++)
      res += 365 + isLeapYear (i);
    return (res);
  }

  // Convert from Julian to date
  static int fromJulian (int julian, boolean dayOfYear)
  {
    int i, d = 0, m = 0, y = 0;
    // Takes whole years off, starting at 1601, until the count drops to zero or below, then adds
    // the last year back to get the day within year y. A count of zero or less returns 0 at once.
    if (julian > 0)
      for (i = 1601;; i++)
        {
          if (isLeapYear (i) == 1)
            {
              julian -= 366;
              if (julian <= 0)
                {
                  y = i;
                  julian += 366;
                  break;
                }
            }
          else
            {
              julian -= 365;
              if (julian <= 0)
                {
                  y = i;
                  julian += 365;
                  break;
                }
            }
        }
    else
      return (0);
    if (dayOfYear)
      return (y * 1000 + julian);
    // Takes whole months off in the same way; e.g. day 1 of 1602 leaves m = 1, d = 1, giving
    // 16020101.
    for (i = 1;; ++i)
      {
        julian -= dayInMonth [i] [isLeapYear (y)];
        if (julian <= 0)
          {
            m = i;
            d = julian +
                dayInMonth [i] [isLeapYear (y)];
            break;
          }
      }
    return (y * 10000 + m * 100 + d);
  }

  public static NumericVar integerOfDate (CobolNum cv)
  {
    return (integerOfDate (cv, false));
  }

  public static NumericVar integerOfDate (CobolNum cv, boolean dpic)
  {
    int date = cv.intValue ();
    int res;

    // The input is read as yyyymmdd; values not above 16010100 give 0 rather than a day count.
    // E.g. 16020101 splits into (1602, 1, 1) and gives 366.
    if (date > 16010100)
      res = toJulian (date / 10000, (date % 10000) / 100, date % 100);
    else
      res = 0;
    return (NumericVar.literal (res, 10, 0, false));
  }

  public static NumericVar integerOfDay (CobolNum cv, boolean dpic)
  {
    int date = cv.intValue ();
    int res;

    // The input is read as yyyyddd and passed with month 0, so no month lengths are added and the
    // ddd part is used as the day; e.g. 1602001 gives 366.
    if (date > 1601000)
      res = toJulian (date / 1000, 0, date % 1000);
    else
      res = 0;
    return (NumericVar.literal (res, 10, 0, false));
  }

  public static PicX currentDate ()
  {
    int x;
    // Digits are built up by place value into YYYYMMDDhhmmsscc: the year times 10^12 fills the
    // first four of sixteen digits, and Calendar.MONTH is zero-based, hence the + 1.
    long res = 00000000000000L;

    Calendar now = CurrentDate.get ();
    res += now.get (Calendar.YEAR)	* 1000000000000L;
    res += (now.get (Calendar.MONTH) + 1) * 10000000000L;
    res += now.get (Calendar.DAY_OF_MONTH) * 100000000L;
    res += now.get (Calendar.HOUR_OF_DAY) * 1000000L;
    res += now.get (Calendar.MINUTE) * 10000L;
    res += now.get (Calendar.SECOND) * 100L;
    
    // hundredths of a second
    x = now.get (Calendar.MILLISECOND);
    // Milliseconds divided by 10 gives hundredths of a second as the last two digits.
    res += x / 10;
    // Five zero characters follow the sixteen date and time digits, giving a 21-character string.
    return (Factory.getStrLiteral (res + "" + "00000"));
  }

  public static NumericVar dateOfInteger (CobolNum cv)
  {
    return (dateOfInteger (cv, false));
  }

  public static NumericVar dateOfInteger (CobolNum cv, boolean dpic)
  {
    // Inverse of integerOfDate: the day count comes back as an 8-digit yyyymmdd value, or 0 when
    // the count is not positive.
    return (NumericVar.literal (fromJulian (cv.intValue (), false), 8, 0, dpic));
  }

  public static NumericVar dayOfInteger (CobolNum cv, boolean dpic)
  {
    return (NumericVar.literal (fromJulian (cv.intValue (), true), 8, 0, dpic));
  }

  // Internal to calc 4 digit year fuctions
  private static int yearToYyyy (int year, int threshold)
  {
    int result;
    GregorianCalendar now = CurrentDate.get ();
    // The window ends threshold years after the current year. E.g. with maxYear 2075, year 75
    // gives 75 <= 75, so 2075, and year 80 gives 1980.
    int maxYear = now.get (Calendar.YEAR) + threshold;

    if (maxYear % 100 >= year)
      result = year + (100 * (maxYear / 100));
    else
      result = year + (100 * ((maxYear / 100) - 1));
    return (result);
  }

  // yearToYyyy intrinsic functions
  public static NumericVar yearToYyyy (CobolNum yr, boolean dpic)
  {
    // Without a threshold argument the window ends 50 years after the current year.
    return (NumericVar.literal (yearToYyyy (yr.intValue (), 50),
                                8, 0, dpic));
  }

  public static NumericVar yearToYyyy (CobolNum yr, CobolNum ts, boolean dpic)
  {
    return (NumericVar.literal (yearToYyyy (yr.intValue (), ts.intValue ()),
                                8, 0, dpic));
  }

  // Internal to calc 4 digit year fuctions
  private static int dateToYyyyMmDd (int date, int threshold)
  {
    // Only the yy part of a yymmdd value is widened; e.g. 990315 keeps 0315 and puts the widened
    // year in front of it.
    return yearToYyyy (date / 10000, threshold) * 10000 + date % 10000;
  }

  // dateToYyyyMmDd intrinsic functions
  public static NumericVar dateToYyyyMmDd (CobolNum dt, boolean dpic)
  {
    return (NumericVar.literal (dateToYyyyMmDd (dt.intValue (), 50),
                                8, 0, dpic));
  }

  public static NumericVar dateToYyyyMmDd (CobolNum dt, CobolNum ts, boolean dpic)
  {
    return (NumericVar.literal (dateToYyyyMmDd (dt.intValue (), ts.intValue ()),
                                8, 0, dpic));
  }

  // Internal to calc 4 digit year fuctions
  private static int dayToYyyyDdd (int day, int threshold)
  {
    // Same as dateToYyyyMmDd but for yyddd values, keeping the three-digit day of year.
    return yearToYyyy (day / 1000, threshold) * 1000 + day % 1000;
  }

  // dayToYyyyDdd intrinsic functions
  public static NumericVar dayToYyyyDdd (CobolNum dy, boolean dpic)
  {
    return (NumericVar.literal (dayToYyyyDdd (dy.intValue (), 50), 8, 0, dpic));
  }

  public static NumericVar dayToYyyyDdd (CobolNum dy, CobolNum ts, boolean dpic)
  {
    return (NumericVar.literal (dayToYyyyDdd (dy.intValue (), ts.intValue ()),
                                8, 0, dpic));
  }

  public static NumericVar length (CobolVar cv)
  {
    // Items with backing memory report getLength(); others report length(), halved for PicN items.
    if (cv.getMemory () != null)
      return (NumericVar.literal (cv.getLength (), 10, 0, false));
    if (cv instanceof PicN)
      return (NumericVar.literal (cv.length () / 2, 10, 0, false));
    else
      return (NumericVar.literal (cv.length (), 10, 0, false));
  }

  public static NumericVar byteLength (CobolVar cv)
  {
    Memory m = cv.getMemory ();
    if (m != null)
      return (NumericVar.literal (m.length, 10, 0, false));
    // Without backing memory, the byte length falls back to the item's maximum length.
    return (NumericVar.literal (cv.getMaxLength (), 10, 0, false));
  }

  public static PicX upperCase (CobolVar cv)
  {
    return (PicX.literal (cv.toString ().toUpperCase ()));
  }

  public static PicX lowerCase (CobolVar cv)
  {
    return (PicX.literal (cv.toString ().toLowerCase ()));
  }

  public static PicX reverse (CobolVar cv)
  {
    StringBuffer result = new StringBuffer (cv.toString ());
    // Strings of length 0 or 1 are returned unchanged.
    if (result.length () > 1)
      result.reverse ();
    return (PicX.literal (result.toString ()));
  }

  public static PicX min (CobolVar [] args)
  {
    // args must hold at least one entry. Only a strictly smaller value replaces the current one,
    // so ties keep the earliest argument.
    CobolVar min = args [0];
    for (int i = 1; i < args.length; i++)
      if (min.compareTo (args [i]) > 0)
        min = args [i];
    return (PicX.literal (min.toString ()));
  }

  public static NumericVar min (NumericVar [] args)
  {
    NumericVar min = args [0];
    for (int i = 1; i < args.length; i++)
      if (min.num ().compareTo (args [i].num ()) > 0)
        min = args [i];
    // Returns a copy of the winning argument rather than the argument itself.
    return min.copy ();
  }

  public static NumericVar min (CobolNum [] args, boolean dpic)
  {
    CobolNum min = args [0];
    for (int i = 1; i < args.length; i++)
      if (min.compareTo (args [i]) > 0)
        min = args [i];
    return (NumericVar.literal (min, dpic));
  }

  public static PicX max (CobolVar [] args)
  {
    CobolVar max = args [0];
    for (int i = 1; i < args.length; i++)
      if (max.compareTo (args [i]) < 0)
        max = args [i];
    // The result keeps PicN form when the largest argument is a PicN item.
    if (max instanceof PicN)
      return (PicN.literal (max.toString ()));
    else
      return (PicX.literal (max.toString ()));
  }

  public static NumericVar max (NumericVar [] args)
  {
    NumericVar max = args [0];
    for (int i = 1; i < args.length; i++)
      if (max.num ().compareTo (args [i].num ()) < 0)
        max = args [i];
    return max.copy ();
  }

  public static NumericVar max (CobolNum [] args, boolean dpic)
  {
    CobolNum max = args [0];
    for (int i = 1; i < args.length; i++)
      if (max.compareTo (args [i]) < 0)
        max = args [i];
    return (NumericVar.literal (max, dpic));
  }

  /**
   * Returns the 1-based position of the largest argument, keeping the first on ties; e.g. {3, 7,
   * 7} gives 2. The decimal-point-comma setting follows the winning argument.
   */
  public static NumericVar ordMax (CobolVar [] args)
  {
    CobolVar max = args [0];
    long result = 0;
    for (int i = 1; i < args.length; i++)
      if (max.compareTo (args [i]) < 0)
        {
          max = args [i];
          result = i;
        }
    return (NumericVar.literal (result + 1, 18, 0, max.isDecimalPointComma ()));
  }

  /**
   * Same search over numbers; the position is held as a long and 1 is added for the 1-based
   * result.
   */
  public static NumericVar ordMax (CobolNum [] args, boolean dpic)
  {
    CobolNum max = args [0];
    long result = 0;
    for (int i = 1; i < args.length; i++)
      if (max.compareTo (args [i]) < 0)
        {
          max = args [i];
          result = i;
        }
    return (NumericVar.literal (result + 1, 18, 0, dpic));
  }

  /**
   * Returns the 1-based position of the smallest argument; ties keep the earliest one.
   */
  public static NumericVar ordMin (CobolVar [] args)
  {
    CobolVar min = args [0];
    long result = 0;
    for (int i = 1; i < args.length; i++)
      if (min.compareTo (args [i]) > 0)
        {
          min = args [i];
          result = i;
        }
    return (NumericVar.literal (result + 1, 18, 0, min.isDecimalPointComma ()));
  }

  public static NumericVar ordMin (CobolNum [] args, boolean dpic)
  {
    CobolNum min = args [0];
    long result = 0;
    for (int i = 1; i < args.length; i++)
      if (min.compareTo (args [i]) > 0)
        {
          min = args [i];
          result = i;
        }
    return (NumericVar.literal (result + 1, 18, 0, dpic));
  }

  public static NumericVar random ()
  {
    return (random (false));
  }

  public static NumericVar random (boolean dpic)
  {
    Functions self = get ();
    // Creates an unseeded generator on first use, then continues its sequence on later calls in
    // the same context.
    if (self.random == null)
      self.random = new Random ();
    return (NumericVar.literal (self.random.nextDouble (), dpic));
  }

  public static NumericVar random (CobolNum seed)
  {
    return (random (seed, false));
  }

  // Starts the sequence of random numbers with a seed
  public static NumericVar random (CobolNum seed, boolean dpic)
  {
    Functions self = get ();
    // Seeding replaces the context's generator, so later unseeded calls continue from this seeded
    // sequence.
    self.random = new Random (seed.longValue ());
    return (NumericVar.literal (self.random.nextDouble (), dpic));
  }

  public static NumericVar mod (CobolNum arg1, CobolNum arg2)
  {
    return (mod (arg1, arg2, false));
  }

  public static NumericVar mod (CobolNum arg1, CobolNum arg2, boolean dpic)
  {
    // Computes arg1 - arg2 * integer(arg1 / arg2), so the result depends on how integer rounds the
    // quotient.
    CobolNum res = arg1.subtract (arg2.multiply (integer (arg1.divide (arg2)).num ()));
    return (NumericVar.literal (res, 18, 0, dpic));
  }

  public static NumericVar numVal (CobolVar n)
  {
    return (numVal (n.toString (), n.isDecimalPointComma ()));
  }

  public static NumericVar numVal (String num, boolean decPointComma)
  {
    return (NumericVar.literal (num, decPointComma));
  }

  public static NumericVar numValC (CobolVar n)
  {
    // Character 0 means no currency sign is removed.
    return (numValC (n.toString (), n.isDecimalPointComma (), (char) 0));
  }

  public static NumericVar numValC (CobolVar n, CobolVar cs)
  {
    return (numValC (n.toString (), n.isDecimalPointComma (),
                     cs != null?cs.toString ().charAt (0):(char) 0));
  }

  public static NumericVar numValC (String num, boolean decPointComma, char currChar)
  {
    // Each currency sign is replaced by a space before parsing, so a value with a currency prefix
    // can still be parsed as a number.
    if (currChar > 0)
      num = num.replace (currChar, ' ');
    return (NumericVar.literal (num, decPointComma));
  }

  public static NumericVar handleType (CobolVar arg)
  {
    // Looks up the handle id; a Handle gives its own type, any other stored object gives 9, and no
    // object gives 0.
    Object obj = UserHandles.getId (arg.toint ());
    if (obj != null)
      if (obj instanceof Handle)
        return (NumericVar.literal (((Handle) obj).type (), 9, 0, false));
      else
        return (NumericVar.literal (9L, 9, 0, false));
    return (NumericVar.literal (0L, 9, 0, false));
  }

  public static PicX chr (CobolNum n)
  {
    return (chr (n, false));
  }

  public static PicX chr (CobolNum n, boolean dpic)
  {
    // Codes are 1-based: the returned character has code n - 1, so 66 gives 'A'.
    return (PicX.literal ("" + (char) (n.intValue () - 1)));
  }

  public static NumericVar ord (CobolVar cv)
  {
    String s = cv.toString ();
    long n = -1;
    // Matches chr: the code of the first character plus 1, so "A" gives 66; an empty string gives
    // -1.
    if (s.length () > 0)
      n = ((int) s.charAt (0)) + 1;
    return (NumericVar.literal ("" + n, false));
  }

  public static PicX dec2Hex (CobolNum n)
  {
    return (dec2Hex (n, false));
  }

  public static PicX dec2Hex (CobolNum n, boolean dpic)
  {
    long l = n.longValue ();
    // Negative values get a leading minus on the hex digits of their magnitude, e.g. -255 gives
    // "-ff", rather than a two's-complement form.
    if (l < 0)
      return (PicX.literal ("-" + Long.toHexString (-l)));
    return (PicX.literal (Long.toHexString (l)));
  }

  public static NumericVar hex2Dec (CobolVar n)
  {
    long result;
    try
      {
        // Surrounding spaces are trimmed before parsing; text that is not valid hex gives 0 rather
        // than an error. A leading minus parses, so "-ff" gives -255.
        result = Long.parseLong (n.toString ().trim (), 16);
      }
    catch (NumberFormatException e)
      {
        result = 0;
      }
    return (NumericVar.literal (result, n.isDecimalPointComma ()));
  }

  public static PicX dec2Oct (CobolNum n)
  {
    return (dec2Oct (n, false));
  }

  public static PicX dec2Oct (CobolNum n, boolean dpic)
  {
    long l = n.longValue ();
    // Negative values are written as a minus sign plus the octal digits of their magnitude.
    if (l < 0)
      return (PicX.literal ("-" + Long.toOctalString (-l)));
    return (PicX.literal (Long.toOctalString (l)));
  }

  public static NumericVar oct2Dec (CobolVar n)
  {
    long result;
    try
      {
        // Text that is not valid octal gives 0.
        result = Long.parseLong (n.toString ().trim (), 8);
      }
    catch (NumberFormatException e)
      {
        result = 0;
      }
    return (NumericVar.literal (result, n.isDecimalPointComma ()));
  }

  public static PicX dec2Bin (CobolNum n)
  {
    return (dec2Bin (n, false));
  }

  public static PicX dec2Bin (CobolNum n, boolean dpic)
  {
    long l = n.longValue ();
    // Negative values are written as a minus sign plus the binary digits of their magnitude.
    if (l < 0)
      return (PicX.literal ("-" + Long.toBinaryString (-l)));
    return (PicX.literal (Long.toBinaryString (l)));
  }

  public static NumericVar bin2Dec (CobolVar n)
  {
    long result;
    try
      {
        // Text that is not valid binary gives 0.
        result = Long.parseLong (n.toString ().trim (), 2);
      }
    catch (NumberFormatException e)
      {
        result = 0;
      }
    return (NumericVar.literal (result, n.isDecimalPointComma ()));
  }

  public static NumericVar integer (CobolNum n)
  {
    return (integer (n, false));
  }

  public static NumericVar integer (CobolNum n, boolean dpic)
  {
    // The result is always built with decimal-point-comma off, whatever dpic holds.
    return (NumericVar.literal (n.integerFunc (), 18, 0, false));
  }

  public static NumericVar integerPart (CobolNum n)
  {
    return (integerPart (n, false));
  }

  public static NumericVar integerPart (CobolNum n, boolean dpic)
  {
    // Keeps only the integer part that longValue yields, as an 18-digit value.
    return (NumericVar.literal (n.longValue (), 18, 0, dpic));
  }

  public static NumericVar rem (CobolNum n1, CobolNum n2)
  {
    return (rem (n1, n2, false));
  }

  public static NumericVar rem (CobolNum n1, CobolNum n2, boolean dpic)
  {
    // Takes the remainder of n1 by n2 as computed by CobolNum.remainder with a second argument of
    // 0.
    return (NumericVar.literal (n1.remainder (n2, 0), dpic));
  }

  // .current_date Config property handled
  public static PicX vsCurrentDate ()
  {
    int x1 = 0;
    int x2 = 0;
    int yy;
    Calendar now = CurrentDate.get ();
    StringBuffer result = new StringBuffer (8);

    // Only the last two digits of the year are kept; each field is zero-padded to two digits, so
    // the result is always 8 characters.
    yy = now.get (Calendar.YEAR) % 100;
    // .current_date set: DD/MM/YY, otherwise MM/DD/YY
    if (Config.getProperty (".current_date", false))
      {
        x1 = now.get (Calendar.DAY_OF_MONTH);
        x2 = now.get (Calendar.MONTH) + 1;
      }
    else
      {
        x1 = now.get (Calendar.MONTH) + 1;
        x2 = now.get (Calendar.DAY_OF_MONTH);
      }
    if (x1 < 10)
      result.append ('0');
    result.append (x1);
    result.append ('/');
    if (x2 < 10)
      result.append ('0');
    result.append (x2);
    result.append ('/');
    if (yy < 10)
      result.append ('0');
    result.append (yy);
    return (PicX.literal (result.toString ()));
  }

  public static PicX vsTimeOfDay ()
  {
    int x;
    Calendar now = CurrentDate.get ();

    // Builds hhmmss on the 24-hour clock, each field zero-padded to two digits.
    StringBuffer result = new StringBuffer (6);

    x = now.get (Calendar.HOUR_OF_DAY);
    if (x < 10)
      result.append ('0');
    result.append (x);
    x = now.get (Calendar.MINUTE);
    if (x < 10)
      result.append ('0');
    result.append (x);
    x = now.get (Calendar.SECOND);
    if (x < 10)
      result.append ('0');
    result.append (x);
    return (PicX.literal (result.toString ()));
  }

  public static PicX vsUseGiving (int code)
  {
    String rc;
    // Maps each listed code to an 8-character string; any code not listed falls to the default.
    switch (code)
      {
      case 200:
        rc = "00010000";
        break;
      case 100:
        rc = "00010000";
        break;
      case 114:
      case 116:
      case 117:
      case 118:
      case 120:
      case 121:
      case 122:
      case 124:
      case 125:
      case 126:
        rc = "10000000";
        break;
      case 127:
        rc = "00100000";
        break;
      case 103:
      case 106:
      case 107:
      case 108:
      case 109:
      case 113:
        rc = "10000000";
        break;
      case 110:
      case 111:
      case 112:
        rc = "01000000";
        break;
      case 104:
      case 105:
      case 102:
        rc = "01000000";
        break;
      case 101:
        rc = "10000000";
        break;
      case 128:
      case 129:
      case 130:
      case 131:
      case 132:
      case 133:
      case 134:
      case 135:
      case 136:
      case 137:
      case 138:
        rc = "10000000";
        break;
      case 139:
        rc = "00100000";
        break;
      case 140:
      case 141:
      case 142:
        rc = "10000000";
        break;
      case 143:
        rc = "01000000";
        break;
      default:
        rc = "10000000";
      }
    return (PicX.literal (rc));
  }

  public static NumericVar abs (CobolNum n, boolean dpic)
  {
    // Negative values are negated; zero and positive values are returned as given.
    if (n.isNegative ())
      return (NumericVar.literal (n.negate (), dpic));
    else
      return (NumericVar.literal (n, dpic));
  }

  public static NumericVar acos (CobolNum n, boolean dpic)
  {
    // Trigonometric functions use double precision and work in radians.
    return (NumericVar.literal (Math.acos (n.doubleValue ()), dpic));
  }

  public static NumericVar asin (CobolNum n, boolean dpic)
  {
    return (NumericVar.literal (Math.asin (n.doubleValue ()), dpic));
  }

  public static NumericVar atan (CobolNum n, boolean dpic)
  {
    return (NumericVar.literal (Math.atan (n.doubleValue ()), dpic));
  }

  public static NumericVar cos (CobolNum n, boolean dpic)
  {
    return (NumericVar.literal (Math.cos (n.doubleValue ()), dpic));
  }

  public static NumericVar sin (CobolNum n, boolean dpic)
  {
    return (NumericVar.literal (Math.sin (n.doubleValue ()), dpic));
  }

  public static NumericVar tan (CobolNum n, boolean dpic)
  {
    return (NumericVar.literal (Math.tan (n.doubleValue ()), dpic));
  }

  public static NumericVar annuity (CobolNum n1, CobolNum n2, boolean dpic)
  {
    // A zero rate would make the general formula divide by zero, so it returns 1 / n2 instead;
    // e.g. rate 0 over 4 periods gives 0.25. Otherwise it computes n1 / (1 - (1 + n1)^-n2).
    if (n1.compareTo (ZERO) == 0)
      return (NumericVar.literal (ONE.divide (n2), dpic));
    else
      return (NumericVar.literal (n1.divide (ONE.subtract (ONE.add (n1).pow (n2.negate ()))),
                           dpic));
  }

  public static NumericVar factorial (CobolNum n, boolean dpic)
  {
    long i;
    double fact;

    // The product is kept as a double, so large inputs lose exact integer precision rather than
    // overflowing a long. Inputs of 1 or less give 1, and 5 gives 120.
    fact = 1.0;
    i = n.longValue ();
    while (i > 1)
      {
        fact *= i;
        i--;
      }
    return (NumericVar.literal (fact, dpic));
  }

  public static NumericVar log (CobolNum n, boolean dpic)
  {
    return (NumericVar.literal (Math.log (n.doubleValue ()), dpic));
  }

  public static NumericVar log10 (CobolNum n, boolean dpic)
  {
    // Base-10 logarithm worked out as ln(n) / ln(10).
    return (NumericVar.literal (Math.log (n.doubleValue ()) / LOG10, dpic));
  }

  public static NumericVar sqrt (CobolNum n, boolean dpic)
  {
    return (NumericVar.literal (Math.sqrt (n.doubleValue ()), dpic));
  }

  public static NumericVar mean (CobolNum [] args, boolean dpic)
  {
    double sum = 0.0d;
    // Sums as doubles and divides by the count, so args must be non-empty.
    for (int i = args.length - 1; i >= 0; i--)
      sum += args [i].doubleValue ();
    return (NumericVar.literal (sum / args.length, dpic));
  }

  public static NumericVar median (CobolNum [] args, boolean dpic)
  {
    double [] vals = new double [args.length];
    int mid;
    for (int i = args.length - 1; i >= 0; i--)
      vals [i] = args [i].doubleValue ();
    // Sorts a double copy; an odd count takes the middle value, and an even count averages the two
    // middle values. E.g. {4, 1, 3, 2} sorts to 1, 2, 3, 4, mid = 2, and the result is (3 + 2) / 2
    // = 2.5.
    Arrays.sort (vals);
    mid = vals.length / 2;
    if ((vals.length & 1) == 1) // odd
      return (NumericVar.literal (vals [mid], dpic));
    else
      return (NumericVar.literal ((vals [mid] + vals [mid - 1]) / 2.0, dpic));
  }

  public static NumericVar midrange (CobolNum [] args, boolean dpic)
  {
    CobolNum max = args [0];
    CobolNum min = args [0];
    for (int i = 1; i < args.length; i++)
      if (max.compareTo (args [i]) < 0)
        max = args [i];
      else
          if (min.compareTo (args [i])
          > 0)
        min = args [i];
    // Half the sum of the largest and smallest values, computed in CobolNum arithmetic.
    return (NumericVar.literal (max.add (min).divide (TWO), dpic));
  }

  public static NumericVar presentValue (CobolNum [] args, boolean dpic)
  {
    double result = 0.0d;
    // args[0] is the rate per period; each later amount i is divided by (1 + rate)^i. E.g. rate
    // 0.1 with one amount of 110 gives 100.
    double arg1 = args [0].doubleValue ();
    for (int i = 1; i < args.length; i++)
      result += args [i].doubleValue () / Math.pow (1.0d + arg1, i);
    return (NumericVar.literal (result, dpic));
  }

  public static NumericVar variance (CobolNum [] args, boolean dpic)
  {
    double mean = 0.0d;
    double result = 0.0d;
    double [] vals = new double [args.length];
    // Population variance: squared deviations from the mean are divided by n, not n - 1. E.g. {2,
    // 4} has mean 3 and variance (1 + 1) / 2 = 1.
    double n = args.length;
    for (int i = args.length - 1; i >= 0; i--)
      mean += vals [i] = args [i].doubleValue ();
    mean /= n;
    for (int i = args.length - 1; i >= 0; i--)
      result += Math.pow (vals [i] - mean, 2);
    result /= n;
    return (NumericVar.literal (result, dpic));
  }

  public static NumericVar standardDeviation (CobolNum [] args, boolean dpic)
  {
    // The variance is wrapped as a NumericVar and read back as a double before taking the square
    // root.
    return (NumericVar.literal (Math.sqrt (variance (args, dpic).num ().doubleValue ()), dpic));
  }

  public static NumericVar sum (CobolNum [] args, boolean dpic)
  {
    double sum = 0.0d;
    // Sums in double precision, unlike range and midrange, which keep CobolNum arithmetic.
    for (int i = args.length - 1; i >= 0; i--)
      sum += args [i].doubleValue ();
    return (NumericVar.literal (sum, dpic));
  }

  public static NumericVar range (CobolNum [] args, boolean dpic)
  {
    CobolNum max = args [0];
    CobolNum min = args [0];
    for (int i = 1; i < args.length; i++)
      if (max.compareTo (args [i]) < 0)
        max = args [i];
      else
          if (
          min.compareTo (args [i]) > 0)
        min = args [i];
    // Difference between the largest and smallest argument, in CobolNum arithmetic.
    return (NumericVar.literal (max.subtract (min), dpic));
  }


  /**
   * Caches the Class object that get() uses as the key for the per-context instance.
   */
  static Class functionsClass;

  static Class loadClass (String className)
  {
    try
      {
        return (Class.forName (className));
      }
    catch (ClassNotFoundException ex)
      {
        // A missing class is reported as NoClassDefFoundError, an unchecked error that keeps the
        // original exception as its cause.
        throw ((NoClassDefFoundError) new NoClassDefFoundError ().initCause (ex));
      }
  }
}
