/*
 * Formats a Lilian day number into a character date under the control of a picture string, writes
 * it into an 80-byte output area and reports status through a feedback chunk. The call entry
 * points pass three or four argument chunks to doWork, which turns any CEEException into feedback
 * fields and a return code. doWork2 checks the day number and picture length, builds a
 * GregorianCalendar for that day, then feeds each picture byte to process, followed by a closing
 * 0x00. process is a state machine that keeps its position in the fields state and repeat between
 * calls, so the bytes of one picture must be fed in order on one instance, with no overlapping
 * calls. The safePut helpers clip every write at the 80-byte limit while process still counts the
 * full width, which lets doWork2 detect overflow.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class CEEDATE extends CEEBase implements VCobolProgram {
    /**
     * Width of the output field in bytes. Every write is clipped at this offset and the unused
     * tail is padded with spaces; the size of the chunk actually passed in is not checked here.
     */
    private static final int OUTPUT_BUFFER_LENGTH = 80;
    /**
     * Each constant names the prefix of a picture token read so far, and NONE means no token is
     * pending. Mixed-case names such as Mm or Www record the case of the letters seen, and the dot
     * names track the A.P. and a.p. forms.
     */
    private enum State {NONE, Y, YY, YYY, M, MM, MMM, Mm, Mmm, D, DD, DDD, Z, H, HH, S, SS, _9, _99, _999, A, Adot, AdotP, a, adot, adotp, W, WW, WWW, WWWW, Ww, Www, Wwww, R};
    /**
     * Current token prefix, carried from one process call to the next and reset to NONE by doWork2
     * before each picture string.
     */
    private State state;
    /**
     * Token width counter for repeatable tokens. It is set to 1 on 'R' and to 3 on reaching MMM,
     * Mmm, WWW or Www, then raised by each further letter and by a closing Z or z.
     */
    private int repeat;

    /**
     * The program holds no per-call storage, so there is nothing to release.
     */
    @Override
    public final void cancel() {
    }

    /**
     * Maps a month number from 1 through 12 to upper-case Roman numerals. Its caller passes
     * Calendar.MONTH + 1, which stays in that range, so the exception is reached only on other
     * input.
     */
    private String toRoman(int num) {
        switch (num) {
        case 1: return "I";
        case 2: return "II";
        case 3: return "III";
        case 4: return "IV";
        case 5: return "V";
        case 6: return "VI";
        case 7: return "VII";
        case 8: return "VIII";
        case 9: return "IX";
        case 10: return "X";
        case 11: return "XI";
        case 12: return "XII";
        }
        throw new IllegalArgumentException(Integer.toString(num));
    }
    
    /**
     * Writes one byte if it falls inside the 80-byte field and silently drops it otherwise.
     * Callers still advance their count, so an overlong picture is measured in full.
     */
    private static void safePutByte(Chunk c, int offset, byte b) {
        if (offset < OUTPUT_BUFFER_LENGTH) c.putByte(offset, b);
    }
    
    /**
     * Copies the leading part of ba that fits before the 80-byte limit. For example, offset 77
     * with length 9 writes 3 bytes, and nothing is written once offset reaches 80.
     */
    private static void safePutByteArray(Chunk c, int offset, int length, byte[] ba) {
        int n = Math.min(length, OUTPUT_BUFFER_LENGTH - offset);
        if (n > 0) c.putByteArray(offset, n, ba);
    }
    
    /**
     * Writes val as a decimal field of the given length, cut off at the 80-byte limit.
     */
    private static void safePut_Int_DU(Chunk c, int offset, int length, int val) {
        int n = Math.min(length, OUTPUT_BUFFER_LENGTH - offset);
        if (n > 0) {
            // Drops one low-order digit for each position that does not fit, so the visible part
            // keeps the leading digits: offset 78, length 4 and val 2024 give n = 2 and val 20 in
            // a 2-byte field.
            for (int i = 0; i < length - n; ++i) val /= 10;
            c.put_Int_DU(offset, n, val);
        }
    }
    
    /**
     * Fills up to length bytes with b, stopping at the 80-byte limit.
     */
    private static void safeFillSmall(Chunk c, int offset, int length, byte b) {
        int n = Math.min(length, OUTPUT_BUFFER_LENGTH - offset);
        if (n > 0) c.fillSmall(offset, n, b);
    }
    
    /**
     * Handles one picture byte and returns how many output positions it produced, counted even
     * when clipped; outIndex is the position already reached. A byte that ends a pending token is
     * left unconsumed, so the loop writes the token, returns to NONE and runs again to treat that
     * same byte as the start of the next token. Each unconsumed pass moves state to NONE, and NONE
     * always consumes, so the loop ends after at most two passes.
     */
    private int process(Chunk outputCharDate, int outIndex, GregorianCalendar dt, byte b) {
        int ret = 0;
        boolean consumed = false;
        // Cleared by a closing Z or z, which stops the trailing-space padding of name and
        // Roman-numeral tokens.
        boolean fill = true;
        
        while (!consumed) {
            switch (state) {
            // A letter that can start a token opens a state and writes nothing yet; any other byte
            // is copied as a literal.
            case NONE:
                switch (b) {
                case 'a':
                    state = State.a;
                    break;
                case 'A':
                    state = State.A;
                    break;
                case 'D':
                    state = State.D;
                    break;
                case 'H':
                    state = State.H;
                    break;
                case 'M':
                    state = State.M;
                    break;
                case 'R':
                    // Counts the first R of a possible RRRR.
                    repeat = 1;
                    state = State.R;
                    break;
                case 'S':
                    state = State.S;
                    break;
                case 'W':
                    state = State.W;
                    break;
                case 'Y':
                    state = State.Y;
                    break;
                case 'Z':
                    state = State.Z;
                    break;
                case '9':
                    state = State._9;
                    break;
                case 0:
                    // do not copy 0x00 characters
                    break;
                // A literal byte, such as '/' or '-' between date fields, is copied through.
                default:
                    safePutByte(outputCharDate, ret + outIndex, b);
                    ++ret;
                    break;
                }
                consumed = true;
                break;
            case Y:
                switch (b) {
                case 'Y':
                    state = State.YY;
                    consumed = true;
                    break;
                default:
                    // we have a 'Y'
                    int yod = dt.get(Calendar.YEAR) % 1000;
                    safePut_Int_DU(outputCharDate, ret + outIndex, 1, yod);
                    ++ret;
                    state = State.NONE;
                }
                break;
            case YY:
                switch (b) {
                case 'Y':
                    state = State.YYY;
                    consumed = true;
                    break;
                default:
                    // we have 'YY'
                    int yoc = dt.get(Calendar.YEAR) % 100;
                    safePut_Int_DU(outputCharDate, ret + outIndex, 2, yoc);
                    ret += 2;
                    state = State.NONE;
                }
                break;
            case YYY:
                switch (b) {
                // The fourth Y completes a full year and consumes the byte, so a fifth Y starts a
                // new token.
                case 'Y':
                    // we have 'YYYY'
                    int y = dt.get(Calendar.YEAR);
                    safePut_Int_DU(outputCharDate, ret + outIndex, 4, y);
                    ret += 4;
                    state = State.NONE;
                    consumed = true;
                    break;
                default:
                    // we have 'YYY'
                    int yoe = dt.get(Calendar.YEAR) % 1000;
                    safePut_Int_DU(outputCharDate, ret + outIndex, 3, yoe);
                    ret += 3;
                    state = State.NONE;
                }
                break;
            case M:
                switch (b) {
                case 'M':
                    state = State.MM;
                    consumed = true;
                    break;
                case 'm':
                    state = State.Mm;
                    consumed = true;
                    break;
                // MI is minutes. The calendar is built from a date alone and its time fields are
                // zero, so this is always 0 here, as are HH, SS and the 9 fields.
                case 'I':
                    // we have 'MI'
                    int minute = dt.get(Calendar.MINUTE);
                    safePut_Int_DU(outputCharDate, ret + outIndex, 2, minute);
                    ret += 2;
                    state = State.NONE;
                    consumed = true;
                    break;
                // M followed by any other byte is the literal letter M, and the byte is then
                // processed again.
                default:
                    safePutByte(outputCharDate, ret + outIndex, (byte)'M');
                    ++ret;
                    state = State.NONE;
                }
                break;
            case MM:
                switch (b) {
                case 'M':
                    // From here the token can grow by further M's, and repeat tracks its width.
                    repeat = 3; // we have 'MMM'
                    state = State.MMM;
                    consumed = true;
                    break;
                default:
                    // we have 'MM'
                    int moy = dt.get(Calendar.MONTH) + 1;
                    safePut_Int_DU(outputCharDate, ret + outIndex, 2, moy);
                    ret += 2;
                    state = State.NONE;
                }
                break;
            // Width is repeat. Another M widens it, a Z widens it by one more and ends the token
            // without padding, and any other byte ends it and is processed again.
            case MMM:
                // we have 'MMM+'
                switch (b) {
                case 'M':
                    ++repeat;
                    consumed = true;
                    // consumed is already true, so this continue leaves the loop with the token
                    // still pending.
                    continue;
                case 'Z':
                    ++repeat;
                    fill = false;
                    consumed = true;
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < repeat; ++i) sb.append('M');
                // A pattern of repeat M letters. Three letters give SimpleDateFormat's short month
                // name and four or more give its full name, in the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat(sb.toString());
                String s = sdf.format(dt.getTime()).toUpperCase();
                // The name is cut to repeat positions or, unless a Z closed the token, padded with
                // spaces up to repeat. For example, nine M's in May under an English locale give
                // MAY plus six spaces, nine positions in all.
                int l = Math.min(repeat, s.length());
                safePutByteArray(outputCharDate, ret + outIndex, l, s.getBytes());
                ret += l;
                if (fill && l < repeat) {
                    safeFillSmall(outputCharDate, ret + outIndex, repeat - l, (byte)' ');
                    ret += repeat - l;
                }
                fill = true;
                state = State.NONE;
                break;
            // Mm is the start of the mixed-case month name; Mm followed by any other byte is
            // copied as those two letters.
            case Mm:
                switch (b) {
                case 'm':
                    repeat = 3; // we have 'Mmm'
                    state = State.Mmm;
                    consumed = true;
                    break;
                default:
                    // we just have 'M'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'M');
                    ++ret;
                    // we have 'm'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'m');
                    ++ret;
                    state = State.NONE;
                }
                break;
            // Works like MMM, except that a lower-case m widens the token and a lower-case z
            // closes it without padding.
            case Mmm:
                // we have 'Mmm+'
                switch (b) {
                case 'm':
                    ++repeat;
                    consumed = true;
                    continue;
                case 'z':
                    ++repeat;
                    fill = false;
                    consumed = true;
                    break;
                }
                sb = new StringBuilder();
                for (int i = 0; i < repeat; ++i) sb.append('M');
                sdf = new SimpleDateFormat(sb.toString());
                // There is no toUpperCase here, so the month name keeps SimpleDateFormat's own
                // capitalisation.
                s = sdf.format(dt.getTime());
                l = Math.min(repeat, s.length());
                safePutByteArray(outputCharDate, ret + outIndex, l, s.getBytes());
                ret += l;
                if (fill && l < repeat) {
                    safeFillSmall(outputCharDate, ret + outIndex, repeat - l, (byte)' ');
                    ret += repeat - l;
                }
                fill = true;
                state = State.NONE;
                break;
            // A D before any byte other than D is a literal; DD is the day of the month and DDD
            // the day of the year.
            case D:
                switch (b) {
                case 'D':
                    state = State.DD;
                    consumed = true;
                    break;
                default:
                    // we just have 'D'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'D');
                    ++ret;
                    state = State.NONE;
                }
                break;
            case DD:
                switch (b) {
                case 'D':
                    // we have 'DDD'
                    state = State.DDD;
                    consumed = true;
                    break;
                default:
                    // we have 'DD'
                    int dom = dt.get(Calendar.DAY_OF_MONTH);
                    safePut_Int_DU(outputCharDate, ret + outIndex, 2, dom);
                    ret += 2;
                    state = State.NONE;
                }
                break;
            // DDD is already complete when this state is entered, and the byte arriving here is
            // never part of it. So DDDD gives the day of year followed by a literal D: February 1
            // writes 32 and then D.
            case DDD:
                // we have 'DDD'
                int doy = dt.get(Calendar.DAY_OF_YEAR);
                safePut_Int_DU(outputCharDate, ret + outIndex, 3, doy);
                ret += 3;
                state = State.NONE;
                break;
            case H:
                switch (b) {
                case 'H':
                    state = State.HH;
                    consumed = true;
                    break;
                default:
                    // we just have 'H'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'H');
                    ++ret;
                    state = State.NONE;
                }
                break;
            // HH, like SS and 999, is complete when its state is entered and is written on
            // whatever byte follows. HOUR_OF_DAY is the 24-hour hour.
            case HH:
                // we have 'HH'
                safePut_Int_DU(outputCharDate, ret + outIndex, 2, dt.get(Calendar.HOUR_OF_DAY));
                ret += 2;
                state = State.NONE;
                break;
            case S:
                switch (b) {
                case 'S':
                    state = State.SS;
                    consumed = true;
                    break;
                default:
                    // we just have 'S'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'S');
                    ++ret;
                    state = State.NONE;
                }
                break;
            case SS:
                // we have 'SS'
                safePut_Int_DU(outputCharDate, ret + outIndex, 2, dt.get(Calendar.SECOND));
                ret += 2;
                state = State.NONE;
                break;
            // 9, 99 and 999 give the milliseconds to a tenth, a hundredth and a thousandth: 456 ms
            // yields 4, 45 and 456.
            case _9:
                // we have '9'
                switch (b) {
                case '9':
                    state = State._99;
                    consumed = true;
                    break;
                default:
                    int millis = dt.get(Calendar.MILLISECOND);
                    safePut_Int_DU(outputCharDate, ret + outIndex, 1, millis / 100); // we have '9'
                    ++ret;
                    state = State.NONE;
                }
                break;
            case _99:
                // we have '99'
                switch (b) {
                case '9':
                    state = State._999;
                    consumed = true;
                    break;
                default:
                    int millis = dt.get(Calendar.MILLISECOND);
                    safePut_Int_DU(outputCharDate, ret + outIndex, 2, millis / 10); // we have '99'
                    ret += 2;
                    state = State.NONE;
                }
                break;
            case _999:
                // we have '999'
                int millis = dt.get(Calendar.MILLISECOND);
                safePut_Int_DU(outputCharDate, ret + outIndex, 3, millis); // we have '999'
                ret += 3;
                state = State.NONE;
                break;
            // Z before D, H or M gives that value without a leading zero, one digit below 10 and
            // two otherwise: the 5th gives 5 and the 15th gives 15.
            case Z:
                // we have 'Z'
                switch (b) {
                case 'D':
                    // we have 'ZD'
                    int dom = dt.get(Calendar.DAY_OF_MONTH);
                    if (dom < 10) {
                        safePut_Int_DU(outputCharDate, ret + outIndex, 1, dom); // we have '9'
                        ++ret;
                    } else {
                        safePut_Int_DU(outputCharDate, ret + outIndex, 2, dom); // we have '99'
                        ret += 2;
                    }
                    state = State.NONE;
                    consumed = true;
                    break;
                case 'H':
                    // we have 'ZH'
                    int hod = dt.get(Calendar.HOUR_OF_DAY);
                    if (hod < 10) {
                        safePut_Int_DU(outputCharDate, ret + outIndex, 1, hod); // we have '9'
                        ++ret;
                    } else {
                        safePut_Int_DU(outputCharDate, ret + outIndex, 2, hod); // we have '99'
                        ret += 2;
                    }
                    state = State.NONE;
                    consumed = true;
                    break;
                // ZM is the month number, so May gives 5.
                case 'M':
                    // we have 'ZM'
                    int moy = dt.get(Calendar.MONTH) + 1;
                    if (moy < 10) {
                        safePut_Int_DU(outputCharDate, ret + outIndex, 1, moy); // we have '9'
                        ++ret;
                    } else {
                        safePut_Int_DU(outputCharDate, ret + outIndex, 2, moy); // we have '99'
                        ret += 2;
                    }
                    state = State.NONE;
                    consumed = true;
                    break;
                default:
                    // we just have 'Z'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'Z');
                    ++ret;
                    state = State.NONE;
                }
                break;
            // AP and A.P. write AM or PM by comparing the 24-hour hour with 12. A partial form
            // that stops early is copied back as the literal characters already read, and the next
            // byte is processed again.
            case A:
                switch (b) {
                case '.':
                    state = State.Adot;
                    consumed = true;
                    break;
                case 'P':
                    // we have 'AP'
                    if (dt.get(Calendar.HOUR_OF_DAY) < 12) {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'A');
                        ++ret;
                    } else {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'P');
                        ++ret;
                    }
                    safePutByte(outputCharDate, ret + outIndex, (byte)'M');
                    ++ret;
                    state = State.NONE;
                    consumed = true;
                    break;
                default:
                    // we just have 'A'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'A');
                    ++ret;
                    state = State.NONE;
                }
                break;
            // Lower-case counterpart of A, writing am, pm, a.m. or p.m.
            case a:
                switch (b) {
                case '.':
                    state = State.adot;
                    consumed = true;
                    break;
                case 'p':
                    // we have 'ap'
                    if (dt.get(Calendar.HOUR_OF_DAY) < 12) {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'a');
                        ++ret;
                    } else {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'p');
                        ++ret;
                    }
                    safePutByte(outputCharDate, ret + outIndex, (byte)'m');
                    ++ret;
                    state = State.NONE;
                    consumed = true;
                    break;
                default:
                    // we just have 'a'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'a');
                    ++ret;
                    state = State.NONE;
                }
                break;
            case adot:
                switch (b) {
                case 'p':
                    state = State.adotp;
                    consumed = true;
                    break;
                default:
                    // we just have 'a'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'a');
                    ++ret;
                    // we have a '.'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    state = State.NONE;
                }
                break;
            // a.p. is complete only with the closing dot. Otherwise a.p is copied as literal
            // characters and the byte is processed again.
            case adotp:
                // we have 'a.p'
                switch (b) {
                case '.':
                    if (dt.get(Calendar.HOUR_OF_DAY) < 12) {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'a');
                        ++ret;
                    } else {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'p');
                        ++ret;
                    }
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    safePutByte(outputCharDate, ret + outIndex, (byte)'m');
                    ++ret;
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    state = State.NONE;
                    consumed = true;
                    break;
                default:
                    // we just have 'a'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'a');
                    ++ret;
                    // we have a '.'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    // we just have 'p'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'p');
                    ++ret;
                    state = State.NONE;
                }
                break;
            case AdotP:
                // we have 'A.P'
                switch (b) {
                case '.':
                    if (dt.get(Calendar.HOUR_OF_DAY) < 12) {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'A');
                        ++ret;
                    } else {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'P');
                        ++ret;
                    }
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    safePutByte(outputCharDate, ret + outIndex, (byte)'M');
                    ++ret;
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    state = State.NONE;
                    consumed = true;
                    break;
                default:
                    // we just have 'A'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'A');
                    ++ret;
                    // we have a '.'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    // we just have 'P'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'P');
                    ++ret;
                    state = State.NONE;
                }
                break;
            case Adot:
                switch (b) {
                case 'P':
                    state = State.AdotP;
                    consumed = true;
                    break;
                default:
                    // we just have 'A'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'A');
                    ++ret;
                    // we have a '.'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'.');
                    ++ret;
                    state = State.NONE;
                }
                break;
            // A single W gives the first character of the short weekday name. WW and Ww on their
            // own are literals, while WWW and Www, with any further letters, give the weekday
            // name.
            case W:
                switch (b) {
                case 'W':
                    state = State.WW;
                    consumed = true;
                    break;
                case 'w':
                    state = State.Ww;
                    consumed = true;
                    break;
                default:
                    SimpleDateFormat sdf2 = new SimpleDateFormat("E"); // only the first character is used
                    String s2 = sdf2.format(dt.getTime());
                    // The cast keeps only the low 8 bits of the char.
                    safePutByte(outputCharDate, ret + outIndex, (byte)s2.charAt(0));
                    ++ret;
                    state = State.NONE;
                }
                break;
            case WW:
                switch (b) {
                case 'W':
                    state = State.WWW;
                    repeat = 3;
                    consumed = true;
                    break;
                default:
                    // we just have 'WW'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'W');
                    ++ret;
                    safePutByte(outputCharDate, ret + outIndex, (byte)'W');
                    ++ret;
                    state = State.NONE;
                }
                break;
            // Follows the same width rules as MMM, using E letters: three give SimpleDateFormat's
            // short weekday name and four or more the full name, upper-cased, and a lower-case z
            // ends the token without padding. For example, nine W's on a Friday under an English
            // locale give FRIDAY plus three spaces.
            case WWW:
                // we have 'WWW'
                switch (b) {
                case 'W':
                    ++repeat;
                    consumed = true;
                    continue;
                case 'z':
                    ++repeat;
                    fill = false;
                    consumed = true;
                    break;
                }
                sb = new StringBuilder();
                for (int i = 0; i < repeat; ++i) sb.append('E');
                sdf = new SimpleDateFormat(sb.toString());
                s = sdf.format(dt.getTime()).toUpperCase();
                l = Math.min(repeat, s.length());
                safePutByteArray(outputCharDate, ret + outIndex, l, s.getBytes());
                ret += l;
                if (fill && l < repeat) {
                    safeFillSmall(outputCharDate, ret + outIndex, repeat - l, (byte)' ');
                    ret += repeat - l;
                }
                fill = true;
                state = State.NONE;
                break;
            case Ww:
                switch (b) {
                case 'w':
                    state = State.Www;
                    repeat = 3;
                    consumed = true;
                    break;
                default:
                    // we just have 'Ww'
                    safePutByte(outputCharDate, ret + outIndex, (byte)'W');
                    ++ret;
                    safePutByte(outputCharDate, ret + outIndex, (byte)'w');
                    ++ret;
                    state = State.NONE;
                }
                break;
            case Www:
                // we have 'Www'
                switch (b) {
                case 'w':
                    ++repeat;
                    consumed = true;
                    continue;
                case 'z':
                    ++repeat;
                    fill = false;
                    consumed = true;
                    break;
                }
                sb = new StringBuilder();
                for (int i = 0; i < repeat; ++i) sb.append('E');
                sdf = new SimpleDateFormat(sb.toString());
                s = sdf.format(dt.getTime());
                l = Math.min(repeat, s.length());
                safePutByteArray(outputCharDate, ret + outIndex, l, s.getBytes());
                ret += l;
                if (fill && l < repeat) {
                    safeFillSmall(outputCharDate, ret + outIndex, repeat - l, (byte)' ');
                    ret += repeat - l;
                }
                fill = true;
                state = State.NONE;
                break;
            // Counts up to four R's. RRRR gives the Roman month padded to four positions and RRRZ
            // gives it unpadded; any shorter run is written back as literal R's.
            case R:// we have 'R'
                fill = true;
                switch (b) {
                case 'Z':
                    // A Z after one or two R's is not part of the token: the R's are copied and
                    // the Z is processed again as the start of a Z token.
                    if (repeat != 3) {
                        for (int i = 0; i < repeat; ++i) {
                            safePutByte(outputCharDate, ret + outIndex, (byte)'R');
                            ++ret;
                        }
                        state = State.NONE;
                        continue;
                    }
                    // After RRR the Z counts as the fourth letter but turns padding off.
                    fill = false; // no break
                case 'R':
                    ++repeat;
                    consumed = true;
                    // Below four, consumed is true, so continue leaves the loop with the run still
                    // pending.
                    if (repeat != 4) continue;
                    break; // we have 'RRRR'
                }
                // Reached for a byte other than R or Z while the run is still short. The R's are
                // copied and the byte is processed again.
                if (repeat != 4) {
                    for (int i = 0; i < repeat; ++i) {
                        safePutByte(outputCharDate, ret + outIndex, (byte)'R');
                        ++ret;
                    }
                    state = State.NONE;
                    continue;
                }
                int moy = dt.get(Calendar.MONTH) + 1;
                String romanMOY = toRoman(moy);
                // September gives IX: two letters, then two spaces unless a Z closed the token,
                // for four positions in all.
                l = Math.min(4, romanMOY.length());
                safePutByteArray(outputCharDate, ret + outIndex, l, romanMOY.getBytes());
                ret += l;
                if (fill && l < repeat) {
                    safeFillSmall(outputCharDate, ret + outIndex, repeat - l, (byte)' ');
                    ret += repeat - l;
                }
                fill = true;
                state = State.NONE;
                break;
            default:
                throw new IllegalStateException(state.toString());
            }
        }

        return ret;
    }

    /**
     * Runs the conversion and turns its outcome into a return code. Success clears the feedback; a
     * CEEException stores its severity and message number in the feedback and returns RET_ERROR.
     */
    private long doWork(Chunk inputLilianDate, Chunk pictureString, Chunk outputCharDate, Chunk fc) {
        try {
            doWork2(inputLilianDate, pictureString, outputCharDate, fc);
            initializeFeedback(fc, 0);
            return RET_SUCCESS;
        } catch (CEEException ceee) {
            // on severity 1, fill the whole output with spaces
            if (ceee.getSeverity() == 1) {
                outputCharDate.fillSmall(0, OUTPUT_BUFFER_LENGTH, (byte)' ');
            }
            // set the feedback code
            setFeedbackSeverity(fc, 0, ceee.getSeverity());
            setFeedbackMessageNumber(fc, 0, ceee.getMessageNumber());
            return RET_ERROR;
        }
    }

    /**
     * Checks the input, formats the date, pads the output and checks for overflow. Every failure
     * leaves through CEEException with a severity and message number.
     */
    private void doWork2(Chunk inputLilianDate, Chunk pictureString, Chunk outputCharDate, Chunk fc) throws CEEException {
        initializeFeedback(fc, 0);
        int dayOffset = inputLilianDate.get_C4S4_Int(0);
        // A day number outside 1 through 3074324 fails with severity 3 before any output is
        // written.
        if (dayOffset < 1 || dayOffset > 3074324) {
            throw new CEEException(3, 2512);
        }
        // The picture is a length-prefixed string: a length read by get_C4S_Int(0, 2), with the
        // characters starting at offset 2.
        int pictureStringLength = pictureString.get_C4S_Int(0, 2);
        if (pictureStringLength < 1) {
            // the picture string length is not checked against the output length
            throw new CEEException(3, 2518);
        }
        // lilian2Date returns the date packed as yyyymmdd, which the divisions below unpack:
        // 20240315 gives year 2024, zero-based month 2 and day 15.
        int day = lilian2Date(dayOffset);
        int year = day / 10000;
        day = day % 10000;
        int month = day / 100 - 1;
        day = day % 100;
        // This constructor sets the time fields to zero, so every time token formats midnight.
        GregorianCalendar dt = new GregorianCalendar(year, month, day);
        
        // Clears any token left over from a previous call before the picture is read.
        state = State.NONE;
        int amount = 0;
        for (int i = 0; i < pictureStringLength; ++i) {
            byte b = pictureString.getByte(2 + i);
            // Each return value is added to amount so that the next byte writes at the right
            // offset.
            amount += process(outputCharDate, amount, dt, b);
        }
        amount += process(outputCharDate, amount, dt, (byte)0); // feed an extra 0x00 character to terminate the latest symbol
        
        // Pads the rest of the 80 bytes with spaces. For example, YYYY-MM-DD uses 10 positions and
        // leaves 70 spaces.
        if (amount < OUTPUT_BUFFER_LENGTH)
            outputCharDate.fillSmall(amount, OUTPUT_BUFFER_LENGTH - amount, (byte)' ');
        // Overflow is detected after writing. The clipped output stays and a severity-2 error is
        // raised; a picture that produces 85 positions fills all 80 and then fails.
        if (amount > OUTPUT_BUFFER_LENGTH) {
            throw new CEEException(2, 2526);
        }
    }

    /**
     * Four arguments include a feedback chunk, while with three the feedback is null. Any other
     * count returns RET_ERROR without touching the output.
     */
    @Override
    public final long call(CallParameter[] params) {
        if (params.length == 4)
            return doWork(params[0].getChunk(), params[1].getChunk(), params[2].getChunk(), params[3].getChunk());
        if (params.length == 3)
            return doWork(params[0].getChunk(), params[1].getChunk(), params[2].getChunk(), null);
        return RET_ERROR;
    }

    /**
     * Applies the same dispatch by argument count to raw chunks.
     */
    @Override
    public final long call(Chunk[] chunks) {
        if (chunks.length == 4)
            return doWork(chunks[0], chunks[1], chunks[2], chunks[3]);
        if (chunks.length == 3)
            return doWork(chunks[0], chunks[1], chunks[2], null);
        return RET_ERROR;
    }

    /**
     * The program exposes a single entry point, itself.
     */
    @Override
    public final VCobolCallable[] getEntryPoints() {
        VCobolCallable[] ret = new VCobolCallable[1];
        ret[0] = this;
        return ret;
    }

    @Override
    public final String getName() {
        return "CEEDATE";
    }

    @Override
    public final VCobolCallable getRootCallable() {
        return this;
    }

    @Override
    public final boolean isRecursive() {
        return false;
    }
    
    /**
     * The program keeps no working storage here; its only state is the state and repeat fields.
     */
    @Override
    public List<StorageHolder> getStorage() {
        return Collections.emptyList();
    }

}
