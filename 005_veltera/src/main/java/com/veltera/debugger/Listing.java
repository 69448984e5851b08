/*
 * Builds a flat debugger listing of a COBOL main file, splicing each copy file's lines in after
 * its copy statement, and translates between listing rows and (file, line, file index) positions.
 * The constructor runs the preprocessor over the main file, then replays its listing output
 * through a recursive loadLines. That method walks the preprocessor's child tree and tags each row
 * with its source file, line and copy index. Afterwards getLines, toListingLine, toCobolLine and
 * getLength read the resulting allLines array, while fileList and fileNotFoundList report which
 * files were seen or missing.
 */
package com.veltera.debugger;

import com.veltera.compiler.CopyBookDesc;
import com.veltera.compiler.Errors;
import com.veltera.compiler.FileFinder;
import com.veltera.compiler.OptionList;
import com.veltera.compiler.PreProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Listing provides methods to read a file and make listing bidirectional
 * conversions
 */
public class Listing {
    public final String rcsid = "$Id: TextFile.java,v 1.23 2009/04/24 10:00:49 devuser Exp $";

    /**
     * One listing row: its text, its 1-based line within its source file, that file, and its copy
     * index (0 for the main file, a copy file's array position plus one, or -1 when no descriptor
     * matched).
     */
    private static class LineObj {
        String text;

        int lineNumber;

        Filename filename;

        int fileIndex;

        LineObj(String text) {
            this.text = text;
        }

        public String toString() {
            return "line=" + lineNumber + ", file=" + filename + ", index="
                    + fileIndex;
        }
    }

    /**
     * Sink that discards every byte; System.err points at it while the preprocessor runs.
     */
    private static final OutputStream dummyOutputStream = new OutputStream() {
        public void write(int ch) throws IOException {
        }
    };

    /**
     * Files whose lines appear in the listing, in the order they were first met, with the main
     * file first.
     */
    Vector fileList = new Vector();

    /**
     * Text of the first longest row; stays empty when there are no rows.
     */
    private String longestLine = "";

    private LineObj[] allLines;

    /**
     * Tree node used by listingNormal: a file, the line after which it is inserted into its
     * parent, its copy index, and its nested copies in array order.
     */
    private static class ListingNode {
        Filename file;

        int line;

        int index;

        ArrayList children = new ArrayList();
    }

    /**
     * Base names of the main file or copy files that FileLoader could not resolve.
     */
    Vector fileNotFoundList = new Vector();

    /**
     * Maps each CopyBookDesc to itself; it is handed to the preprocessor and used by loadLines to
     * recover the copy index of an included file.
     */
    private Hashtable includeCopyBooks = new Hashtable();

    /**
     * Builds the listing of the main cobol file with its copy files expanded
     * 
     * @param copyFiles
     *            array of all copy files involved in compilation
     * @param file
     *            the main cobol file: this file contains copy files
     * @param reload
     *            true to reload source lines; false - no reload
     */
    public Listing(DebugCopyFile[] copyFiles, Filename file, boolean reload)
            throws ListingException {
        listingCopyReplacing(copyFiles, file);
    }

    /**
     * Builds the listing straight from the source files, without the preprocessor, by walking the
     * tree made by buildListingNode.
     */
    void listingNormal(DebugCopyFile[] copyFiles, Filename file, boolean reload) {
        ListingNode rootListingNode = buildListingNode(copyFiles, file);
        ArrayList lines = new ArrayList();
        loadLines(rootListingNode, reload, lines);
        allLines = new LineObj[lines.size()];
        lines.toArray(allLines);
    }

    private void loadLines(ListingNode node, boolean reload, ArrayList result) {
        try {
            String[] lines = FileLoader.getLines(node.file.getOrigName(),
                    reload);
            ListingNode childNode = node.children.size() > 0 ? (ListingNode) node.children
                    .remove(0)
                    : null;
            for (int i = 0; i < lines.length; i++) {
                if (childNode != null && i >= childNode.line) {
                    loadLines(childNode, reload, result);
                    childNode = node.children.size() > 0 ? (ListingNode) node.children
                            .remove(0)
                            : null;
                }
                LineObj lo = new LineObj(lines[i]);
                lo.lineNumber = i + 1;
                lo.filename = node.file;
                lo.fileIndex = node.index;
                result.add(lo);
            }
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * Links copy files into a tree by parent file name and gives the i-th copy index i + 1. Each
     * entry's parent must be the main file or a copy file listed earlier, or the parent lookup
     * yields null. A repeated copy file name rebinds the map, so later children attach to the
     * newest node.
     */
    private ListingNode buildListingNode(DebugCopyFile[] copyFiles,
            Filename file) {
        ListingNode rootListingNode = new ListingNode();
        rootListingNode.file = file;
        rootListingNode.index = 0;
        Hashtable nodesByFile = new Hashtable();
        nodesByFile.put(file, rootListingNode);
        for (int i = 0; i < copyFiles.length; i++) {
            Filename parentFile = new Filename(copyFiles[i].getParentFileName());
            ListingNode parentNode = (ListingNode) nodesByFile.get(parentFile);
            ListingNode childNode = new ListingNode();
            Filename copyFile = new Filename(copyFiles[i].getCopyFileName());
            nodesByFile.put(copyFile, childNode);
            childNode.file = copyFile;
            childNode.line = copyFiles[i].getCopyStatementLineNumber();
            childNode.index = i + 1;
            parentNode.children.add(childNode);
        }
        return rootListingNode;
    }

    /**
     * Adds the base name of every copy file that FileLoader cannot find.
     */
    private void checkFilesNotFound(DebugCopyFile[] copyFiles) {
        for (int i = 0; i < copyFiles.length; i++) {
            Filename copyFile = new Filename(copyFiles[i].getCopyFileName());
            String path = FileLoader.getAbsolutePath(copyFile.getOrigName());
            if (path == null)
                fileNotFoundList.addElement(copyFile.getBaseName());
        }
    }

    /**
     * listingCopyReplacing copyFiles - array of all copy files involved in
     * compilation file - the main cobol file: this file contains copy files
     */
    void listingCopyReplacing(final DebugCopyFile[] copyFiles, Filename file) {
        // Null when the main file cannot be located; in that case the listing stays empty.
        String path = FileLoader.getAbsolutePath(file.getOrigName());

        final Hashtable copyFilesTable = new Hashtable();
        // Table keys are lowercased base names, so the finder below matches copy names regardless
        // of case.
        for (int i = 0; i < copyFiles.length; i++) {
            String copyFileName = copyFiles[i].getCopyFileName();
            File copyFileObj = new File(copyFileName);
            CopyBookDesc copyBookDesc = new CopyBookDesc(copyFileObj.getName(),
                    (new File(copyFiles[i].getParentFileName())).getName(),
                    copyFiles[i].getCopyStatementLineNumber(), i + 1);
            includeCopyBooks.put(copyBookDesc, copyBookDesc);
            copyFilesTable.put(copyFileObj.getName().toLowerCase(), copyFileObj);
        }

        if (path == null) {
            allLines = new LineObj[0];
            String basename = file.getBaseName();
            fileNotFoundList.addElement(basename);
            checkFilesNotFound(copyFiles);
        } else {
            checkFilesNotFound(copyFiles);
            fileList.addElement(file);
            OptionList options = new OptionList(
                    new String[] { "-lf", file.getOrigName() });
            // Resolves copy names during preprocessing and prefers the path recorded for the same
            // base name. If that file no longer exists, its path is still tried through FileLoader
            // before giving up with null.
            FileFinder finder = new FileFinder() {
                public File findFile(String name) {
                    // Find the file by its base name in the table, if exists
                    // use it, else find the full path
                    String basename = new File(name).getName();
                    File f = (File) copyFilesTable.get(basename.toLowerCase());
                    if (f != null) {
                        if (f.exists())
                            return f;
                        else
                            name = f.getPath();
                    }
                    String path = FileLoader.getAbsolutePath(name);
                    if (path == null)
                        return null;
                    else
                        return new File(path);
                }
            };
            PreProcessor preProcessor = new PreProcessor(file.getOrigName(),
                    null, options, new Errors(), finder);
            StringWriter listingWriter = new StringWriter();
            // Preprocessor messages written to System.err are discarded during the run; the saved
            // stream is put back once getLine reports a negative value.
            PrintStream savedErr = System.err;
            System.setErr(new PrintStream(dummyOutputStream));
            preProcessor.start(null, listingWriter, true, includeCopyBooks);
            // Drains the preprocessor so the whole expanded listing is in listingWriter before it
            // is read back.
            while (preProcessor.getLine(null) >= 0)
                ;
            System.setErr(savedErr);

            ArrayList lines = new ArrayList();
            LineNumberReader reader = new LineNumberReader(new StringReader(
                    listingWriter.toString()));

            try {
                // Top-level call with include false, so rows from the main file get copy index 0.
                loadLines(preProcessor, reader, lines, false);
                reader.close();
            } catch (IOException e) {

            }
            allLines = new LineObj[lines.size()];
            // Keeps the first longest line: only a strictly longer row moves maxIdx, so row
            // lengths 3, 7, 7 pick row 1.
            if (allLines.length > 0) {
                allLines[0] = (LineObj) lines.get(0);
                int maxLen = allLines[0].text.length();
                int maxIdx = 0;
                for (int i = 1; i < allLines.length; i++) {
                    allLines[i] = (LineObj) lines.get(i);
                    if (allLines[i].text.length() > maxLen) {
                        maxLen = allLines[i].text.length();
                        maxIdx = i;
                    }
                }
                longestLine = allLines[maxIdx].text;
            }

            preProcessor.closeSource();
            try {
                listingWriter.close();
            } catch (IOException e) {
            }

        }
    }

    /**
     * loadLines preProcessor - preprocessor that contains information about
     * includes; reads its lines from the listing and expands the included
     * copy files at their copy statement lines
     */
    private void loadLines(PreProcessor preProcessor,
            LineNumberReader lineListing, ArrayList lines, boolean include)
            throws IOException {
        // For an included file, the copy index comes from looking up a descriptor built from its
        // base name, its parent's base name and its copy line. Without a match its rows get -1,
        // which toListingLine treats as matching any index.
        int fileIndex = 0;
        if (include) {
            CopyBookDesc copyBookDesc = new CopyBookDesc(
                    (new File(preProcessor.getOrigFilename())).getName(),
                    (new File(preProcessor.getParent().getOrigFilename()))
                            .getName(), preProcessor.getCopyLineNumber());
            CopyBookDesc includedCopyBook = (CopyBookDesc) includeCopyBooks
                    .get(copyBookDesc);
            if (includedCopyBook != null) {
                fileIndex = includedCopyBook.getIndex();
            } else {
                fileIndex = -1;
            }
        }

        Filename origFile = new Filename(preProcessor.getOrigFilename());

        Vector children = preProcessor.getChildren();
        int copyIndex = 0;
        int lineCount = preProcessor.getLineCount();
        int startCopyLineNumber;

        PreProcessor child;

        // startCopyLineNumber is the last row of this file to read before expanding the next
        // child; with no children left it is the file's line count.
        if (copyIndex < children.size()) {
            child = (PreProcessor) children.elementAt(copyIndex++);
            startCopyLineNumber = child.getCopyLineNumber();
        } else {
            child = null;
            startCopyLineNumber = lineCount;
        }

        if (!fileList.contains(origFile)) {
            fileList.addElement(origFile);
        }
        int currLineNumber = 1;
        while (true) {
            if (currLineNumber <= startCopyLineNumber) {
                String line = lineListing.readLine();
                if (line == null)
                    break;
                LineObj lo = new LineObj(line);
                lo.lineNumber = currLineNumber;
                // The row's file name comes from getFileName with backslashes turned into slashes,
                // while fileList uses getOrigFilename.
                lo.filename = new Filename(preProcessor.getFileName().replace(
                        '\\', '/'));
                lo.fileIndex = fileIndex;
                lines.add(lo);
                currLineNumber++;
            } else if (child != null) {
                // past the copy statement line: expand the copy file here
                loadLines(child, lineListing, lines, true);
                if (copyIndex < children.size()) {
                    child = (PreProcessor) children.elementAt(copyIndex++);
                    startCopyLineNumber = child.getCopyLineNumber();
                } else {
                    child = null;
                    startCopyLineNumber = lineCount;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Copies the texts row by row; the result is empty when no listing was built.
     */
    public String[] getLines() {
        if (allLines == null)
            return new String[0];
        String[] result = new String[allLines.length];
        for (int i = 0; i < allLines.length; i++)
            result[i] = allLines[i].text;
        return result;
    }

    /**
     * Returns the first row that matches both file and line. A negative index on either side
     * matches any copy index, and -1 means no row matched.
     */
    public int toListingLine(int cblLine, Filename file, int fileIndex) {
        if (allLines != null)
            for (int i = 0; i < allLines.length; i++)
                if (allLines[i].filename.equals(file)
                        && allLines[i].lineNumber == cblLine
                        && (fileIndex < 0 || allLines[i].fileIndex < 0 || fileIndex == allLines[i].fileIndex))
                    return i;
        return -1;
    }

    /**
     * Null for a row out of range or without a file; otherwise a reference to the row's line,
     * original file name and copy index.
     */
    public CobolRef toCobolLine(int lstLine) {
        if (lstLine < 0 || lstLine >= allLines.length
                || allLines[lstLine] == null || allLines[lstLine].filename == null)
            return null;
        else
            return new CobolRef(allLines[lstLine].lineNumber,
                    allLines[lstLine].filename.getOrigName(),
                    allLines[lstLine].fileIndex, null);
    }

    public int getLength() {
        if (allLines == null)
            return 0;
        else
            return allLines.length;
    }

    public String getLongestLine() {
        return longestLine;
    }

    public Vector getFiles() {
        return fileList;
    }
}
