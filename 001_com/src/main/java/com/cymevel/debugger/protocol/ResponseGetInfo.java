/*
 * Holds the reply to a get-info request. On top of the thread data and monitor list handled by
 * ResponseListMonitors, it carries lists of file names, copy files, paragraph identifiers, line
 * identifiers and compiler options, plus a time stamp and a jump-support flag. writeData first
 * lets the superclass write its part, then writes the time stamp, the flag and each list as an int
 * count followed by its elements. readData reads the same fields in the same order, so the two
 * methods must always change together. The public constructor turns null lists into empty ones;
 * the protected constructor leaves the fields unset until readData fills them.
 */
package com.cymevel.debugger.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseGetInfo extends ResponseListMonitors {

    /**
     * Elements are cast to String and written with writeUTF, so any other element type fails with
     * ClassCastException in writeData.
     */
    private List fileNames;

    /**
     * Holds CopyFile objects, and each one writes and reads its own data.
     */
    private List copyFiles;

    private List paragraphIdentifiers;

    private List lineIdentifiers;

    private long timeStamp;

    private boolean supportingJumpCommand;

    private List compilerOptions;

    public ResponseGetInfo(int returnCode, ServerStatus serverStatus,
            String threadName, int threadState, List positionStack,
            List fileNames, List copyFiles, List paragraphIdentifiers,
            List lineIdentifiers, long timeStamp, List monitors,
            boolean supportingJumpCommand, List compilerOptions) {
        super(Message.ID_RESPONSE_GET_INFO, returnCode, serverStatus, threadName,
                threadState, positionStack, monitors);

        // A null list becomes an empty ArrayList, so writeData can call size() with no check and
        // sends a count of 0.
        if (fileNames != null) {
            this.fileNames = fileNames;
        } else {
            this.fileNames = new ArrayList();
        }

        if (copyFiles != null) {
            this.copyFiles = copyFiles;
        } else {
            this.copyFiles = new ArrayList();
        }

        if (paragraphIdentifiers != null) {
            this.paragraphIdentifiers = paragraphIdentifiers;
        } else {
            this.paragraphIdentifiers = new ArrayList();
        }

        if (lineIdentifiers != null) {
            this.lineIdentifiers = lineIdentifiers;
        } else {
            this.lineIdentifiers = new ArrayList();
        }

        this.timeStamp = timeStamp;

        this.supportingJumpCommand = supportingJumpCommand;

        if (compilerOptions != null) {
            this.compilerOptions = compilerOptions;
        } else {
            this.compilerOptions = new ArrayList();
        }
    }

    protected ResponseGetInfo() {
        super(Message.ID_RESPONSE_GET_INFO);
    }

    /**
     * Layout after the superclass part: long time stamp, boolean flag, then five count-prefixed
     * lists in this order: file names, copy files, paragraph identifiers, line identifiers,
     * compiler options. For example, two file names and nothing else give int 2, two UTF strings,
     * then four int 0 counts.
     */
    public void writeData(DataOutputStream dos) throws IOException {
        super.writeData(dos);

        dos.writeLong(timeStamp);
        dos.writeBoolean(supportingJumpCommand);

        dos.writeInt(fileNames.size());
        for (int i = 0; i < fileNames.size(); i++) {
            String fn = (String) fileNames.get(i);
            writeUTF(dos, fn);
        }

        dos.writeInt(copyFiles.size());
        for (int i = 0; i < copyFiles.size(); i++) {
            CopyFile cf = (CopyFile) copyFiles.get(i);
            cf.writeData(dos);
        }

        dos.writeInt(paragraphIdentifiers.size());
        for (int i = 0; i < paragraphIdentifiers.size(); i++) {
            ParagraphIdentifier pi = (ParagraphIdentifier) paragraphIdentifiers
                    .get(i);
            pi.writeData(dos);
        }

        dos.writeInt(lineIdentifiers.size());
        for (int i = 0; i < lineIdentifiers.size(); i++) {
            LineIdentifier li = (LineIdentifier) lineIdentifiers.get(i);
            li.writeData(dos);
        }

        dos.writeInt(compilerOptions.size());
        for (int i = 0; i < compilerOptions.size(); i++) {
            String co = (String) compilerOptions.get(i);
            writeUTF(dos, co);
        }
    }

    /**
     * Must mirror writeData field for field, because a change in order shifts every later read.
     * Each list is replaced by a new ArrayList, so any earlier contents are dropped.
     */
    public void readData(DataInputStream dis) throws IOException {
        super.readData(dis);

        timeStamp = dis.readLong();
        supportingJumpCommand = dis.readBoolean();

        // The count is used as read; a zero or negative count leaves the list empty, because the
        // loop body never runs.
        int numFileNames = dis.readInt();
        fileNames = new ArrayList();
        for (int i = 0; i < numFileNames; i++) {
            String fn = readUTF(dis);
            fileNames.add(fn);
        }

        int numCopyFiles = dis.readInt();
        copyFiles = new ArrayList();
        for (int i = 0; i < numCopyFiles; i++) {
            CopyFile cf = new CopyFile();
            cf.readData(dis);
            copyFiles.add(cf);
        }

        int numParagraphs = dis.readInt();
        paragraphIdentifiers = new ArrayList();
        for (int i = 0; i < numParagraphs; i++) {
            ParagraphIdentifier pi = new ParagraphIdentifier();
            pi.readData(dis);
            paragraphIdentifiers.add(pi);
        }

        int numLines = dis.readInt();
        lineIdentifiers = new ArrayList();
        for (int i = 0; i < numLines; i++) {
            LineIdentifier li = new LineIdentifier();
            li.readData(dis);
            lineIdentifiers.add(li);
        }

        int numCompOpt = dis.readInt();
        compilerOptions = new ArrayList();
        for (int i = 0; i < numCompOpt; i++) {
            String co = readUTF(dis);
            compilerOptions.add(co);
        }
    }

    /**
     * @return Returns the paragraphIdentifiers.
     */
    public List getParagraphIdentifiers() {
        // Each list getter returns the internal list itself, so a caller's changes show in this
        // object and in what writeData later sends.
        return paragraphIdentifiers;
    }

    /**
     * @return Returns the lineIdentifiers.
     */
    public List getLineIdentifiers() {
        return lineIdentifiers;
    }

    /**
     * @return Returns the fileNames.
     */
    public List getFileNames() {
        return fileNames;
    }

    /**
     * @return Returns the copyFiles.
     */
    public List getCopyFiles() {
        return copyFiles;
    }

    /**
     * @return Returns the compilerOptions.
     */
    public List getCompilerOptions() {
        return compilerOptions;
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @return the supportingJumpCommand
     */
    public boolean isSupportingJumpCommand() {
        return supportingJumpCommand;
    }

}
