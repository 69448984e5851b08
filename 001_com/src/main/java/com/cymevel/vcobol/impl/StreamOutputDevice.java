/*
 * Writes program output to a wrapped OutputStream: display writes chunk bytes or a string without
 * a line ending, and advance appends the platform line separator and flushes, so displayed text
 * may stay buffered until the next advance. Write failures are swallowed, so callers never see an
 * IOException.
 */
package com.cymevel.vcobol.impl;

import com.cymevel.vcobol.OutputDevice;
import com.cymevel.vcobol.memory.Chunk;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends data to an OutputStream
 */
public class StreamOutputDevice implements OutputDevice {

    private final OutputStream os;
    private final String NL = System.getProperty("line.separator");

    public StreamOutputDevice(OutputStream os) {
        this.os = os;
    }

    @Override
    public void display(Chunk chunk, int offset, int length) {
        try {
            os.write(chunk.getAsByteArray(offset, length));
        }
        catch (IOException ex) {
            // nothing to do, really
        }
    }

    @Override
    public void advance() {
        try {
            os.write(NL.getBytes());
            os.flush();
        }
        catch (IOException ex) {
            // nothing to do, really
        }
    }

    @Override
    public void display(String s) {
        try {
            os.write(s.getBytes());
        }
        catch (IOException ex) {
            // nothing to do, really
        }
    }

}
