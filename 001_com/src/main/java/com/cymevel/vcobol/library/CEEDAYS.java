/*
 * Converts a character date into a Lilian day number, using a picture string to read it. The date
 * and the picture each arrive as a chunk holding a 2-byte length followed by that many characters.
 * doWork2 rewrites the picture, token by token, as a SimpleDateFormat pattern. It also turns a
 * Roman-numeral month in the input into two digits through fromRoman. It then parses the input
 * strictly and passes the date, packed as yyyymmdd, to date2Lilian. doWork wraps doWork2 and
 * copies any CEEException into the optional feedback chunk.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class CEEDAYS
        extends CEEBase
        implements VCobolProgram {
    /**
     * Number of output bytes filled with spaces when a failure has severity 1.
     */
    private static final int OUTPUT_BUFFER_LENGTH = 80;

    /**
     * The class holds no instance fields, so there is nothing to reset between calls.
     */
    @Override
    public final void cancel() {
    }

    /**
     * Month numerals never go past XII, so I, V and X are the only digits needed.
     */
    private static boolean isRomanDigit(char c) {
        return c == 'I' || c == 'V' || c == 'X';
    }

    /**
     * Rewrites, in place, the Roman-numeral month found at or left of position start as two
     * digits. With zed true, only the numeral's own characters are replaced. With zed false, four
     * characters are replaced, so a numeral padded to width four shrinks to two digits;
     * StringBuilder clamps an end past the buffer's length. Example with zed false: "IV  /2024"
     * becomes "04/2024". With zed true: "IV/2024" becomes "04/2024".
     */
    private void fromRoman(StringBuilder input, int start, boolean zed) {
        char c = input.charAt(start);

        // If start is not on a numeral, walk left until one is found or the buffer start is
        // reached.
        if (!isRomanDigit(c) && start > 0) {
            do {
                start--;
                c = input.charAt(start);
            } while (!isRomanDigit(c) && start > 0);
        }

        // From a numeral, walk left across the run, then step forward one, so start sits on the
        // run's first character when a non-numeral precedes it.
        if (isRomanDigit(c) && start > 0) {
            do {
                start--;
                c = input.charAt(start);
            } while (isRomanDigit(c) && start > 0);
            start++;
            c = input.charAt(start);
        }

        // If no numeral is found, the buffer is left unchanged and the later parse decides whether
        // the input is acceptable.
        if (!isRomanDigit(c)) {
            return;
        }

        // len limits the look-ahead, so the checks below never read past the end of the buffer.
        int len = input.length() - start;

        // Longer numerals are tested before their prefixes: III before II before I, and IV and IX
        // before a lone I.
        if (input.charAt(start) == 'I') {
            if (len > 1 && input.charAt(start + 1) == 'I') {
                if (len > 2 && input.charAt(start + 2) == 'I') {
                    if (zed) {
                        input.replace(start, start + 3, "03");
                    } else {
                        input.replace(start, start + 4, "03");
                    }
                } else if (zed) {
                    input.replace(start, start + 2, "02");
                } else {
                    input.replace(start, start + 4, "02");
                }
            } else if (len > 1 && input.charAt(start + 1) == 'V') {
                if (zed) {
                    input.replace(start, start + 2, "04");
                } else {
                    input.replace(start, start + 4, "04");
                }
            } else if (len > 1 && input.charAt(start + 1) == 'X') {
                if (zed) {
                    input.replace(start, start + 2, "09");
                } else {
                    input.replace(start, start + 4, "09");
                }
            } else {
                if (zed) {
                    input.replace(start, start + 1, "01");
                } else {
                    input.replace(start, start + 4, "01");
                }
            }
        } else if (input.charAt(start) == 'V') {
            // VIII replaces four characters in both modes, since the numeral itself is four long.
            if (len > 1 && input.charAt(start + 1) == 'I') {
                if (len > 2 && input.charAt(start + 2) == 'I') {
                    if (len > 3 && input.charAt(start + 3) == 'I') {
                        input.replace(start, start + 4, "08");
                    } else if (zed) {
                        input.replace(start, start + 3, "07");
                    } else {
                        input.replace(start, start + 4, "07");
                    }
                } else if (zed) {
                    input.replace(start, start + 2, "06");
                } else {
                    input.replace(start, start + 4, "06");
                }
            } else {
                if (zed) {
                    input.replace(start, start + 1, "05");
                } else {
                    input.replace(start, start + 4, "05");
                }
            }
        } else if (input.charAt(start) == 'X') {
            // X, XI and XII are handled here; IX was already handled under I.
            if (len > 1 && input.charAt(start + 1) == 'I') {
                if (len > 2 && input.charAt(start + 2) == 'I') {
                    if (zed) {
                        input.replace(start, start + 3, "12");
                    } else {
                        input.replace(start, start + 4, "12");
                    }
                } else if (zed) {
                    input.replace(start, start + 2, "11");
                } else {
                    input.replace(start, start + 4, "11");
                }
            } else {
                if (zed) {
                    input.replace(start, start + 1, "10");
                } else {
                    input.replace(start, start + 4, "10");
                }
            }
        }
    }

    /**
     * Returns RET_SUCCESS with the feedback reset, or RET_ERROR with the exception's severity and
     * message number written at feedback offset 0.
     */
    private long doWork(Chunk inputCharDate, Chunk pictureString, Chunk outputLilianDate, Chunk fc) {
        try {
            doWork2(inputCharDate, pictureString, outputLilianDate, fc);
            initializeFeedback(fc, 0);
        } catch (CEEException e) {
            // Only a severity-1 failure blanks the first OUTPUT_BUFFER_LENGTH bytes of the output;
            // any other failure leaves the output as it was.
            if (e.getSeverity() == 1) {
                outputLilianDate.fillSmall(0, OUTPUT_BUFFER_LENGTH, (byte) ' ');
            }
            setFeedbackSeverity(fc, 0, e.getSeverity());
            setFeedbackMessageNumber(fc, 0, e.getMessageNumber());
            return RET_ERROR;
        }
        return RET_SUCCESS;
    }

    /**
     * Throws CEEException(3, 2507) for an empty date, and CEEException(3, 2518) for an empty
     * picture or for any pattern or parse failure. On success it writes the Lilian day into
     * outputLilianDate.
     */
    private void doWork2(Chunk inputCharDate, Chunk pictureString, Chunk outputLilianDate, Chunk fc)
            throws CEEException {
        initializeFeedback(fc, 0);

        // The first two bytes of each chunk hold its character count, and the text starts at
        // offset 2. A count below 1, including a negative one, is rejected before any character is
        // read.
        int inputCharDateLength = inputCharDate.get_C4S_Int(0, 2);
        if (inputCharDateLength < 1) {
            throw new CEEException(3, 2507);
        }

        int pictureStringLength = pictureString.get_C4S_Int(0, 2);
        if (pictureStringLength < 1) {
            throw new CEEException(3, 2518);
        }

        // The date text goes into a mutable buffer so that fromRoman can replace a numeral month
        // with digits in place.
        StringBuilder inputSB = new StringBuilder();
        for (int i = 0; i < inputCharDateLength; i++) {
            inputSB.append((char) inputCharDate.getByte(2 + i));
        }

        StringBuilder patternSB = new StringBuilder();
        // lastChar keeps the previous picture character so that a bare Z can repeat it.
        char lastChar = ' ';
        for (int i = 0; i < pictureStringLength; i++) {
            // Inside this loop, getByte(2 + i) is the current picture character and getByte(3 + i)
            // is the one after it.
            char c = (char) pictureString.getByte(2 + i);

            switch (c) {
                // Only an upper-case R starts the group, and its three followers are compared in
                // upper case. RRRR or RRRZ adds MM to the pattern and converts the numeral in the
                // input, using the picture index as the starting input position. Example: picture
                // "RRRR/YYYY" with input "IV  /2024" gives pattern "MM/yyyy" and input "04/2024".
                case 'R':
                    if (i + 3 < pictureStringLength) {
                        if (Character.toUpperCase(pictureString.getByte(3 + i)) == 'R'
                                && Character.toUpperCase(pictureString.getByte(4 + i)) == 'R'
                                && (Character.toUpperCase(pictureString.getByte(5 + i)) == 'R'
                                || Character.toUpperCase(pictureString.getByte(5 + i)) == 'Z')) {
                            boolean zed = Character.toUpperCase(pictureString.getByte(5 + i)) == 'Z';
                            patternSB.append("MM");
                            fromRoman(inputSB, i, zed);
                        }
                    }
                    // i moves past the four-character group whether or not it matched; the loop's
                    // own increment then reaches the next token.
                    i += 3;
                    break;
                // ap collects this character plus up to three following ones, in upper case, with
                // apLen capped so it never reads past the picture. A.P. (four characters) and AP
                // (two characters) are left out of the pattern. Any other A is copied unchanged.
                case 'A':
                case 'a':
                    StringBuilder ap = new StringBuilder("A");
                    int apLen = pictureStringLength - i - 1;
                    if (apLen > 3) {
                        apLen = 3;
                    }

                    for (int j = 0; j < apLen; j++) {
                        ap.append(Character.toUpperCase((char) pictureString.getByte(i + 3 + j)));
                    }

                    if (ap.toString().startsWith("A.P.")) {
                        i += 3;
                        break;
                    }
                    if (ap.toString().startsWith("AP")) {
                        i++;
                        break;
                    }
                    patternSB.append(c);
                    break;
                // MI becomes minutes (mm). MM becomes MM, and each further M adds one more, so MMM
                // gives MMM. A lone M as the last picture character gives M.
                case 'M':
                case 'm':
                    if (i + 1 < pictureStringLength) {
                        byte nextByte = pictureString.getByte(3 + i);

                        if (nextByte == 'I') { // min
                            patternSB.append("mm");
                            i++;

                        } else if (nextByte == 'M' || nextByte == 'm') { // month
                            patternSB.append("MM");
                            i++;

                            while (i + 1 < pictureStringLength && (((nextByte = pictureString.getByte(3 + i)) == 'M') || (nextByte == 'm'))) {
                                patternSB.append("M");
                                i++;
                            }
                        }
                    } else {  // month
                        patternSB.append("M");
                    }
                    break;
                // DDD becomes DDD, the day-of-year letter. Any other D becomes d, so DD yields dd
                // over two passes of the loop.
                case 'D':
                    if (i + 2 < pictureStringLength
                            && pictureString.getByte(3 + i) == 'D'
                            && pictureString.getByte(4 + i) == 'D') {
                        patternSB.append("DDD");
                        i += 2;
                    } else {
                        patternSB.append('d');
                    }
                    break;
                // Each 9 becomes S, SimpleDateFormat's millisecond letter.
                case '9':
                    patternSB.append('S');
                    break;
                // Each Y becomes y, so YYYY gives yyyy.
                case 'Y':
                    patternSB.append('y');
                    break;
                // W becomes E, the day-name letter. c is also set to E, so a Z that follows
                // repeats E rather than W.
                case 'W':
                case 'w':
                    patternSB.append('E');
                    c = 'E';
                    break;
                // ZD, ZM and ZH become dd, MM and HH; only upper-case D, M and H are recognised
                // after Z. Any other Z, including one at the end of the picture, repeats the
                // previous picture character.
                case 'Z':
                case 'z':
                    if (i + 1 < pictureStringLength) {
                        if (pictureString.getByte(3 + i) == 'D') {
                            patternSB.append("dd");
                            i++;
                        } else if (pictureString.getByte(3 + i) == 'M') {
                            patternSB.append("MM");
                            i++;
                        } else if (pictureString.getByte(3 + i) == 'H') {
                            patternSB.append("HH");
                            i++;
                        } else {
                            patternSB.append(lastChar);
                        }
                    } else {
                        patternSB.append(lastChar);
                    }
                    break;
                // S becomes s, SimpleDateFormat's seconds letter.
                case 'S':
                    patternSB.append('s');
                    break;
                // Separators and other letters pass through unchanged. A letter that
                // SimpleDateFormat does not know makes its constructor throw, which is reported as
                // message 2518.
                default:
                    patternSB.append(c);
            }

            lastChar = c;
        }

        // Strict parsing rejects out-of-range fields such as month 13. A bad pattern and a
        // non-matching input both end as severity 3, message 2518.
        GregorianCalendar calendar = new GregorianCalendar();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(patternSB.toString());
            formatter.setLenient(false);
            calendar.setTime(formatter.parse(inputSB.toString()));
        } catch (IllegalArgumentException ex) {
            throw new CEEException(3, 2518);
        } catch (ParseException ex) {
            throw new CEEException(3, 2518);
        }

        // Packs the date as yyyymmdd, adding 1 because Calendar.MONTH counts from zero. Example: 1
        // April 2024 gives 20240000 + 400 + 1 = 20240401.
        int intDate = 0;
        intDate += calendar.get(Calendar.YEAR) * 10000;
        intDate += (calendar.get(Calendar.MONTH) + 1) * 100;
        intDate += calendar.get(Calendar.DAY_OF_MONTH);

        int lilian = date2Lilian(intDate);
        // The Lilian day is written into the first 4 bytes of the output chunk.
        outputLilianDate.put_Int_C4S(0, 4, lilian);
    }

    /**
     * Four parameters include the feedback chunk, while three pass null for it. Any other count
     * returns RET_ERROR without touching any chunk.
     */
    @Override
    public final long call(CallParameter[] parameters) {
        if (parameters.length == 4) {
            return doWork(parameters[0].getChunk(),
                    parameters[1].getChunk(),
                    parameters[2].getChunk(),
                    parameters[3].getChunk());
        } else if (parameters.length == 3) {
            return doWork(parameters[0].getChunk(),
                    parameters[1].getChunk(),
                    parameters[2].getChunk(),
                    null);
        }
        return RET_ERROR;
    }

    /**
     * Same dispatch as the CallParameter form, for callers that already hold the chunks.
     */
    @Override
    public final long call(Chunk[] parameters) {
        if (parameters.length == 4) {
            return doWork(parameters[0], parameters[1], parameters[2], parameters[3]);
        } else if (parameters.length == 3) {
            return doWork(parameters[0], parameters[1], parameters[2], null);
        }
        return RET_ERROR;
    }

    /**
     * The program is its own single entry point.
     */
    @Override
    public final VCobolCallable[] getEntryPoints() {
        VCobolCallable[] ret = new VCobolCallable[1];
        ret[0] = this;
        return ret;
    }

    @Override
    public final String getName() {
        return "CEEDAYS";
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
     * No working storage is kept, so the list is empty.
     */
    @Override
    public List<StorageHolder> getStorage() {
        return Collections.emptyList();
    }
}
