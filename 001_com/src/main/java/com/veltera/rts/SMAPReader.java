/*
 * Reads a compiled class file into memory, walks its layout to find the class-level
 * SourceDebugExtension attribute, and turns the SMAP text stored there into a table that maps Java
 * line numbers back to COBOL lines and file names. The constructor drives everything:
 * scanConstantPool records the constant-pool index of the attribute name, the skip methods move
 * the shared cursor origPos over fields and methods, skipAttrs returns the SMAP string, and build
 * fills the files and lines vectors. getLineInfo answers lookups from that table, and isOk reports
 * whether any line entry was parsed.
 */
package com.veltera.rts;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * SMAP Reader.<br>
 */
public class SMAPReader {
	public final String rcsid = "$Id: SMAPReader.java,v 1.2 2008/06/27 10:27:10 jdoe Exp $"; //NOSONAR
    /*
    		<attribute_info_table>
    		<u2 attribute_name_index>
    		<u4 attribute_length>
    		<u1 info[attribute_length]>
     */
    final static String nameSDE = "SourceDebugExtension";

    /**
     * Entire class file as read by the constructor; every read and skip method indexes it at
     * origPos and advances that single cursor, so calls must follow the class file layout in
     * order.
     */
    private byte[] orig;
    private int origPos;

    /**
     * Constant-pool index of the Utf8 entry equal to nameSDE, or -1 when there is none; since
     * read2 returns 0..65535, -1 never matches an attribute name index.
     */
    private int smapIdx;
    /**
     * Raw SMAP text, null when the class has no such attribute or reading stopped early.
     */
    private String smap;

    /**
     * Set by build only when the *L section yields at least one entry.
     */
    private boolean cobolSmapOk;
    private String javaFile, defaultStratum;
    /**
     * File names from the *F section, indexed by their declared number; gaps left by setSize stay
     * null.
     */
    private Vector files = new Vector();
    /**
     * LineInfo entries in the order they appear in the *L section.
     */
    private Vector lines = new Vector();

    /**
     * Prints the SMAP text of the class file named by the first argument, or null when none was
     * found.
     */
    public static void main(String[] args) throws IOException {
        if (args.length>=1) {
            SMAPReader theObject = new SMAPReader(args[0]);
            System.out.println(theObject.smap);
        } else {
            System.err.println("Usage: <command> <input class file> ");
        }
    }

    /**
     * Result of a lookup: a COBOL line number and the file name it belongs to; only SMAPReader can
     * create one.
     */
    public static class CobolInfo {
        public final int line;
        public final String fileName;
        private CobolInfo(int l, String f) {
            line = l;
            fileName = f;
        }
    }
    
    /**
     * One line of the *L section: cobLine[#fileNum][,repeat][:javaLine[,increment]]
     */
    private class LineInfo {
        public final int cobLine, repeat, javaLine, increment, fileNum;
        public final String fileName;
        /**
         * Parses one *L line with a digit scanner; a missing number reads as 0, a missing #file
         * reuses lastFile, and a missing repeat or increment defaults to 1. For "2#1,3:35":
         * cobLine 2, fileNum 1, repeat 3, javaLine 35, increment 1; a following "6:50" keeps
         * fileNum 1.
         */
        public LineInfo(String smapLine, int lastFile) {
            char[] ca = smapLine.toCharArray();
            int len = ca.length;
            int i, j;
            for (j = 0, i = 0; i < len && ca[i] >= '0' && ca[i] <= '9'; i++) {
                j = j * 10 + ca[i] - '0';
            }
            cobLine = j;
            if (i<len && ca[i]=='#') {
                j = 0;
                i++;
                for (; i < len && ca[i] >= '0' && ca[i] <= '9'; i++) {
                    j = j * 10 + ca[i] - '0';
                }
                fileNum = j;
            } else {
                fileNum = lastFile;
            }
            // fileNum must be below files.size(), or Vector.elementAt throws.
            fileName = (String)files.elementAt(fileNum);
            if (i<len && ca[i]==',') {
                for (j = 0, i++; i < len && ca[i] >= '0' && ca[i] <= '9'; i++) {
                    j = j * 10 + ca[i] - '0';
                }
                repeat = j;
            } else {
                repeat = 1;
            }
            if (i<len && ca[i]==':') {
                for (j = 0, i++; i < len && ca[i] >= '0' && ca[i] <= '9'; i++) {
                    j = j * 10 + ca[i] - '0';
                }
                javaLine = j;
                if (i<len && ca[i]==',') {
                    for (j = 0, i++; i < len && ca[i] >= '0' && ca[i] <= '9'; i++) {
                        j = j * 10 + ca[i] - '0';
                    }
                    increment = j;
                } else {
                    increment = 1;
                }
            } else {
                javaLine = 0;
                increment = 1;
            }
        }
    }
    

    public SMAPReader(String fileName) throws IOException {
        this(new FileInputStream(fileName));
    }

    public SMAPReader(InputStream inStream) throws IOException {
        orig = new byte[inStream.available()];
        // A short read ends construction with smap null, so isOk() stays false and getLineInfo
        // falls back to the Java line with a null file name.
        if (inStream.read(orig, 0, orig.length) != orig.length) {
            inStream.close();
            return;
        }
        inStream.close();

        skip(4); //magic
        skip(2); //minor_version
        skip(2); //major_version
        int constantPoolCount = read2();
        /*
        			<constant_pool>
        			Repeat <constant_pool_count> times:
        			<cp_info constant_pool>
         */

        smapIdx = scanConstantPool(constantPoolCount);

        skip(2); //access_flags
        skip(2); //this_class
        skip(2); //super_class
        int interfaceCount = read2();
        /*
        			<interfaces>
			        Repeat <interfaces_count> times:
			        <u2 interfaces> -- index
         */
        skip(interfaceCount*2);
        // Fields and methods share one layout (a count, then members with attributes), so the same
        // routine skips both.
        skipMembers(); //fields
        skipMembers(); //methods
        
        // Class-level attributes follow; the SMAP text is taken from the first one whose name
        // index equals smapIdx.
        int attrCount = read2();
        /*
			<attributes>
			Repeat <attribute_count> times:
			<attribute_info attributes>
         */

        if ((smap=skipAttrs(attrCount))!=null) {
            // Parsing runs only when the attribute was found.
            build();
        }
    }
    
    /**
     * 
     * @param size
     * @return constantPoolIdx of attribute-name SourceDebugExtension
     * @throws IOException
     */
    int scanConstantPool(int size) throws IOException {
        /*
			Constant Type
			CONSTANT_Class 7
			CONSTANT_Fieldref 9
			CONSTANT_Methodref 10
			CONSTANT_InterfaceMethodref 11
			CONSTANT_String 8
			CONSTANT_Integer 3
			CONSTANT_Float 4
			CONSTANT_Long 5
			CONSTANT_Double 6
			CONSTANT_NameAndType 12
			CONSTANT_Utf8 1
			CONSTANT_MethodHandle 15, CONSTANT_MethodType 16, CONSTANT_Dynamic 17,
			CONSTANT_InvokeDynamic 18, CONSTANT_Module 19, CONSTANT_Package 20 (class files of Java 7 and later)
         */
        int result = -1;
        // Constant-pool indexes start at 1 and the count is one more than the number of slots, so
        // the last index read is size-1.
        for (int i=1; i<size; i++) { // first entry is 1
            int tag = read1();
            switch (tag) {
            case 1: //CONSTANT_Utf8
               // The string is read even when it doesn't match, because reading is what moves
               // origPos past the entry; if several entries matched, the last index wins.
               if (nameSDE.equals(readUTF8String(read2()))) {
                   result = i;
               }
               continue;
            case 7: //CONSTANT_Class
            case 8: //CONSTANT_String
                skip(2); // name_index
                continue;
            case 12: //CONSTANT_NameAndType
            case 3: //CONSTANT_Integer
            case 4: //CONSTANT_Float
            case 9: //CONSTANT_Fieldref
            case 10: //CONSTANT_Methodref
            case 11: //CONSTANT_InterfaceMethodref
            case 17: //CONSTANT_Dynamic
            case 18: //CONSTANT_InvokeDynamic
                skip(4);
                continue;
            case 15: //CONSTANT_MethodHandle
                skip(3);
                continue;
            case 16: //CONSTANT_MethodType
            case 19: //CONSTANT_Module
            case 20: //CONSTANT_Package
                skip(2);
                continue;
            case 5: //CONSTANT_Long
            case 6: //CONSTANT_Double
                skip(8);
                i++; // All 8-byte constants take up two entries in constant pool
                continue;
            // An unknown tag aborts construction, since the length of that entry can't be known
            // and the cursor would lose its place.
            default:
                throw new IOException("unexpected tag: "+tag);
            }
        }
        return result;
    }
    
    void skipMembers() throws UnsupportedEncodingException {
        /*
			<fields>
			Repeat <fields_count> times:
			<field_info fields>
			<method_info>
			Repeat <methods_count> times:
			<method_info methods>
         */
        int count = read2();
        for (int i=0; i<count; i++) {
            // Each member is 6 fixed bytes, then a u2 attribute count and the attributes
            // themselves.
            skip(6); // access_flags, name_index, descriptor_index
            int attrCount = read2();
            skipAttrs(attrCount);
        }
    }
    
    private String skipAttrs(int attrCount) throws UnsupportedEncodingException {
        /*
			<attributes>
			Repeat <attribute_count> times:
			<attribute_info attributes>
         */
        String result = null;
        for (int i=0; i<attrCount; i++) {
            // Reads the u2 name index; on a match the u4 length gives the byte count of the UTF-8
            // text and the loop stops with the cursor just after it, otherwise that many bytes are
            // skipped.
            if (read2()==smapIdx) {
                result = readUTF8String(read4());
                break;
            }
            skip(read4());
        }
        return result;
    }
    
    /**
     * Only moves the cursor; nothing checks bounds here, so an overrun shows up at the next read.
     */
    private void skip(int count) {
        origPos += count;
    }

    int read1() {
        return orig[origPos++] & 0xFF;
    }

    int read2() {
        // Big-endian unsigned 16-bit value in 0..65535; bytes 0x01 0x02 give 258.
        return (read1() << 8) + read1();
    }

    int read4() {
        // Big-endian 32-bit value built from two u2 halves.
        return (read2() << 16) + read2();
    }

    /**
     * Decodes count bytes at the cursor as UTF-8 and moves the cursor past them.
     */
    String readUTF8String(int count) throws UnsupportedEncodingException {
        String result = new String(orig, origPos, count, "UTF-8");
        origPos += count;
        return result;
    }

    /**
     * <pre>
SMAP
Hello.jcpp.java
velteRa
*S velteRa
*F
0 Hello.cbl
1 xxx
*L
1#0:35
2#1,3:35
6#0:50
7#0,3:65
10#0:78
*E
     * </pre>
     */
    private void build() {
        // Splitting on both CR and LF drops empty lines, so CRLF and LF text parse the same.
        StringTokenizer st = new StringTokenizer(smap, "\r\n");
        try {
            // A leading SMAP header supplies the Java file name and default stratum; otherwise
            // both stay null and the stratum search starts after that first token.
            if ("SMAP".equals(st.nextToken())) {
                javaFile = st.nextToken();
                defaultStratum = st.nextToken();
            }
            // Tokens are skipped up to the velteRa stratum; if it is absent,
            // NoSuchElementException ends the parse and isOk() stays false.
            while (!"*S velteRa".equals(st.nextToken())) {
                ; // skip ahead
            }
            String s = st.nextToken();
            if ("*F".equals(s)) {
                // Each *F line is "number name"; the vector grows to fit, so "1 xxx" makes size 2
                // and fills slot 1. A non-numeric index ends the parse through
                // NumberFormatException, and running out of tokens before *L through
                // NoSuchElementException.
                for (s = st.nextToken(); !"*L".equals(s); s = st.nextToken()) {
                    StringTokenizer st1 = new StringTokenizer(s, " ");
                    int i = Integer.parseInt(st1.nextToken());
                    if (i>=files.size()) {
                        files.setSize(i+1);
                    }
                    files.setElementAt(st1.nextToken(), i);
                }
            }
            if ("*L".equals(s)) {
                int i = 0;
                // Reads entries until a token starting with '*', such as *E, or the end of text;
                // tokens are never empty, so charAt(0) is valid.
                while (st.hasMoreTokens() && (s = st.nextToken()).charAt(0)!='*') {
                    lines.add(new LineInfo(s, i));
                    // Each entry's file number becomes the default for the next, starting at 0.
                    i = ((LineInfo)lines.lastElement()).fileNum;
                }
                if (lines.size()>0) {
                    cobolSmapOk = true;
                }
            }
        } catch (NumberFormatException ignored) {
        } catch (NoSuchElementException ignored) {
        }
    }

    /**
     * 
     * @return ok
     */
    public boolean isOk() {
        return cobolSmapOk;
    }

    /**
     * 
     * @param javaLine
     * @return cobolLine
     */
    public CobolInfo getLineInfo(int javaLine) {
        CobolInfo result = null;
        LineInfo lastLi = null;
        for (int i=0, size=lines.size(); i<size; ) {
            LineInfo li = (LineInfo)lines.elementAt(i);
            // An increment of 0 makes the range empty, so the division below never sees zero.
            if (javaLine >= li.javaLine && javaLine < (li.javaLine + li.repeat * li.increment)) {
                result = new CobolInfo(li.cobLine + (javaLine - li.javaLine) / li.increment,  li.fileName);
                break;
            }
            if (javaLine >= li.javaLine) {
                lastLi = li;
                i++;
            } else { // javaLine < li.javaLine
                if (lastLi!=null) {
                    result = new CobolInfo(lastLi.cobLine + (lastLi.repeat-1) * lastLi.increment,  lastLi.fileName);
                }
                break;
            }
        }
        if (result==null) {
            if (lastLi!=null) {
                result = new CobolInfo(lastLi.cobLine + (lastLi.repeat-1) * lastLi.increment,  lastLi.fileName);
            } else {
                result = new CobolInfo(javaLine, javaFile);
            }
        }
        return result;
    }
}
