/*
 * Holds a source file name, a line in that file and the name of a copy file, and serializes them
 * as string, int, string. readData must consume them in that same order.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A CopyFile object represents a copy file referenced at a given line of a source file.
 *
 */
public class CopyFile {

    private String fileName;
    private int lineNumber;
    private String copyFileName;

    public CopyFile(String fileName, int lineNumber, String copyFileName) {
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.copyFileName = copyFileName;
    }

    /**
     * Empty constructor for decoding; the fields stay null and 0 until readData runs.
     */
    protected CopyFile() {

    }

    public void writeData(DataOutputStream dos) throws IOException {
        // Both names go through Message.writeUTF, which calls getBytes, so neither may be null
        // when writing.
        Message.writeUTF(dos, fileName);
        dos.writeInt(lineNumber);
        Message.writeUTF(dos, copyFileName);
    }

    public void readData(DataInputStream dis) throws IOException {
        fileName = Message.readUTF(dis);
        lineNumber = dis.readInt();
        copyFileName = Message.readUTF(dis);
    }
    
    public String getCopyFileName() {
        return copyFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
