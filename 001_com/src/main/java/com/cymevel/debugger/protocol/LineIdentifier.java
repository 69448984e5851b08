package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A LineIdentifier object identifies a place in the source by file number, line number and paragraph id.
 *
 */
public class LineIdentifier {

    /** File number */
    private int fileNumber;

    /** Line number */
    private int lineNumber;

    /** ParagraphID */
    private int paragraphId;

    /**
     * paragraphId stays 0 here, and 0 is what gets written, so receivers cannot tell it from an
     * explicit paragraph 0.
     */
    public LineIdentifier(int fileNumber, int lineNumber) {
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
    }
    
    protected LineIdentifier() {}

    public LineIdentifier(int fileNumber, int lineNumber, int paragraphId) {
        this.fileNumber = fileNumber;
        this.lineNumber = lineNumber;
        this.paragraphId = paragraphId;
    }
    
    /** Returns the paragraph id */
    public int getParagraphId() {
        return paragraphId;
    }

    /** Returns the file number */
    public int getFileNumber() {
        return fileNumber;
    }

    /** Returns the line number */
    public int getLineNumber() {
        return lineNumber;
    }
    
    /**
     * All three values are always written, paragraphId included, as three 4-byte ints; readData
     * reads them back in the same order.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        dos.writeInt(fileNumber);
        dos.writeInt(lineNumber);
        dos.writeInt(paragraphId);
    }

    public void readData(DataInputStream dis) throws IOException {
        fileNumber = dis.readInt();
        lineNumber = dis.readInt();
        paragraphId = dis.readInt();
    }
}
