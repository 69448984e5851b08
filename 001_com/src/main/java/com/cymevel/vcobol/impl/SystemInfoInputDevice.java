/*
 * Builds a fixed 66-character system record and copies it into the caller's chunk area. The record
 * holds configured or JVM values for the operating system, user and station, fixed flag
 * characters, and the runtime version and release. The two makeLength helpers force each field to
 * its exact width before the fields are joined.
 */
package com.cymevel.vcobol.impl;

import com.veltera.rts.Config;
import com.cymevel.vcobol.InputDevice;
import com.cymevel.vcobol.RuntimeProperties;
import com.cymevel.vcobol.memory.Chunk;

import java.math.BigDecimal;

/**
 * Supplies a fixed-layout record describing the system (operating system,
 * user, station and runtime version) to an ACCEPT.
 */
public class SystemInfoInputDevice implements InputDevice
{
    /**
     * Truncates to the given length or pads on the right with spaces, e.g. "Linux" at width 10
     * becomes Linux followed by five spaces.
     */
    private String makeLength(String value, int length)
    {
        if (value.length() == length) {
            return value;
        }

        if (value.length() > length) {
            return value.substring(0, length);
        }

        StringBuilder sb = new StringBuilder(value);
        for (int index = sb.length(); index < length; index++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Pads on the left with zeros, e.g. 5 at width 2 gives "05"; a longer number keeps its leading
     * digits, so 123 gives "12".
     */
    private String makeLength(int value, int length)
    {
        String v = Integer.toString(value);

        if (v.length() == length) {
            return v;
        }

        if (v.length() > length) {
            return v.substring(0, length);
        }

        StringBuilder sb = new StringBuilder();
        for (int index = v.length(); index < length; index++) {
            sb.append('0');
        }
        sb.append(v);
        return sb.toString();
    }

    @Override
    public void accept(Chunk chunk, int offset, int length)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(makeLength(Config.getProperty(".os.name", System.getProperty("os.name", "")), 10));
        sb.append(makeLength(Config.getProperty(".user.name", System.getProperty("user.name", "")), 12));
        sb.append(makeLength(Config.getProperty(".station", ""), 12));
        sb.append("YYYN");
        sb.append(makeLength(RuntimeProperties.getVersionNumber(), 2));
        sb.append(makeLength(RuntimeProperties.getReleaseNumber(), 2));
        sb.append("00");
        sb.append("N");
        sb.append("XXXXXXXXXXXXXXXXXXXX");
        sb.append("Y");

        byte[] theBytes = sb.toString().getBytes();
        // When the record encodes to 66 bytes and the target is 80 bytes, all 66 are copied and
        // the remaining 14 are filled with spaces; a shorter target just receives the truncated
        // record.
        int numberToCopy = Math.min(length, theBytes.length);
        chunk.putByteArray(offset, numberToCopy, theBytes);
        if (numberToCopy != length) {
            chunk.fillLarge(offset + numberToCopy, length - numberToCopy, (byte) 0x20);
        }
    }

    @Override
    public BigDecimal accept(int maxLength, boolean decimalPointIsComma)
    {
        return BigDecimal.ZERO;
    }
}
