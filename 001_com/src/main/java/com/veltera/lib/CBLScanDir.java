/*
 * Holds the shared machinery of the directory-scan calls: Entries resolves a pattern to a
 * directory plus an optional name matcher and takes a snapshot of the matching entries once, when
 * it is built. next() then hands those entries out one by one. Entries objects live in the
 * UserHandles table: a start call stores one and gets an int handle, later calls look it up with
 * that handle, and an end call removes it. getString strips a NUL-terminated tail from the
 * caller's text before it is used as a pattern.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public abstract class CBLScanDir implements VelteraCall {
    
    /**
     * Filters directory entries by name and type; the list is fixed in the constructor, so files
     * created or removed later are not seen by next().
     */
    static class Entries implements FilenameFilter{
        
        private File directory;
        private final String match;
        private final File list[];
        /**
         * Position of the next entry to hand out; only next() advances it.
         */
        int index = 0;
        private final int searchAttr;
        private final int flags;
        
        Entries (String pattern, int searchAttr, int flags) {
            // Only the low three bits count: 1 selects files, 2 directories and 4 any other entry,
            // so 0x0F behaves like 0x07.
            this.searchAttr = searchAttr & 0x07;
            this.flags = flags;
            File tmp = null;
            try {
                tmp = new File(new File(pattern).getCanonicalPath());
            } catch(IOException ex) {
                tmp = new File(new File(pattern).getAbsolutePath());
            }
            directory = tmp;
            // A pattern naming an existing directory lists all its entries, filtered only by type;
            // otherwise its last component becomes the name to match inside its parent directory.
            if(directory.isDirectory()) {
                match = null;
                directory = new File(pattern);
            } else {
                match = directory.getName();
                directory = new File(pattern).getParentFile();
                // a pattern without a directory part refers to the current directory
                if(directory == null) {
                    directory = tmp.getParentFile();
                }
            }
            // listFiles yields null when the directory cannot be listed, and next() then reports
            // the end at once.
            list = directory.listFiles(this);
        }
        
        File next() {
            if(list != null && index < list.length) {
                return list[index++];
            }
            return null;
        }
        
        private boolean checkType(File dir, String name) {
            // 0x07 accepts every entry and 0x00 none without touching the file system; otherwise
            // the entry is classified and tested against the mask, e.g. mask 0x03 accepts files
            // and directories but not other entries.
            if(this.searchAttr == 0x07) {
                return true;
            } else if(this.searchAttr == 0x00) {
                return false;
            }
            File f = new File(dir, name);
            int type = 0x00;
            if(f.isFile()) {
                type = 0x01;
            } else if(f.isDirectory()) {
                type = 0x02;
            } else {
                type = 0x04;
            }
            return (type & searchAttr) != 0x00;
        }
        
        public boolean accept(File dir, String name) {
            if(match == null) {
                return checkType(dir, name);
            } else if((flags&0x0002) == 0x0002) {
                if(match(name, match)) {
                    return checkType(dir, name);
                }
            } else {
                if(name.equals(match)) {
                    return checkType(dir, name);
                }
            }
            return false;
        }
        
        /**
         * Matches str from index is against match from index im: '?' takes any one character, '*'
         * any run, and with flag bit 0x0001 set '!' makes the next pattern character literal. For
         * '*' it tries every remaining start position recursively, e.g. "a*.txt" against "ab.txt"
         * fails at index 1 and succeeds at index 2.
         */
        private boolean recurMatch(char str[], int is, char match[], int im) {
            for(; im < match.length && is < str.length; is++) {
                switch (match[im]) {
                case '!':
                    // Without flag 0x0001 the '!' falls through to the default case and must match
                    // a literal '!'.
                    if((flags&0x0001) == 0x0001) {
                        if(++im >= match.length) {
                            break;
                        }
                    }
                default:
                    if(match[im] != str[is]) {
                        return false;
                    }
                    im++;
                    break;
                case '*':
                    // Consecutive stars act as one, and a star ending the pattern matches the rest
                    // of the name at once.
                    for(im++;im < match.length && match[im] == '*';im++) {
                    }
                    if(im >= match.length) {
                        return true;
                    }
                    for(; is < str.length; is++) {
                        if(recurMatch(str, is, match, im)) {
                            return true;
                        }
                    }
                    break;
                case '?':
                    im++;
                    break;
                }
            }
    
            // Stars left at the pattern's end match the empty string; the match holds only when
            // both pattern and name are used up.
            for(;im < match.length && match[im] == '*'; im++) {
            }
            if(im < match.length || is < str.length) {
                return false;
            }
            return true;
        }
        
        boolean match(String str, String match) {
            return recurMatch(str.toCharArray(), 0, match.toCharArray(), 0);
        }
    }
        
    /** The scan was successful.*/
    static final long RET_SUCCESS = 0;
    /** The scan could not be initiated.*/
    static final long RET_CANNOT_START = 1;
    /** The handle did not point to a dir scan object.*/
    static final long RET_INVALID_HANDLE = 2;
    /** The scan has reached the end of the list of files associated with this handle.*/
    static final long RET_SEARCH_FINISHED = 3;
    /** For any other error condition such as a program failure or internal error.*/
    static final long RET_OTHER_ERROR = 127;
    
    final NumericVar RETURN_CODE = Factory
            .getVarBinary(Factory.getMem(8), 0,8,
                    false,null,null,null, "RETURN-CODE", false, 18, 0, true, false, false);
    
    public void perform(int a, int b) {
    }
    
    public void finalize() {
    }
    
    /**
     * The cast assumes the handle was issued by getHandle for an Entries object.
     */
    static Entries getObject(int hndl) {
        return (Entries)UserHandles.getId(hndl);
    }
    
    static int getHandle(Entries obj) {
        return UserHandles.ssetId(obj);
    }

    /**
     * Frees the handle only when an object was found, so a null result tells callers the handle
     * was unknown.
     */
    static Entries delObject(int hndl) {
        Entries Return = getObject(hndl);
        if(Return != null) {
            UserHandles.free(hndl);
        }
        return Return;
    }
    
    /**
     * Returns the name of this call in upper case.
     * @return the name of this call.
     */
    public abstract String getName();
    
    /**
     * Cuts the text at its first NUL character, e.g. "abc" NUL "xyz" yields "abc", and a leading
     * NUL yields the empty string.
     */
    final String getString(CobolVar cv) {
        String Return = cv.toString();
        int zeroPos = -1;
        if((zeroPos = Return.indexOf(0)) >= 0) {
            if(zeroPos==0) {
                Return = "";
            } else {
                Return = Return.substring(0, zeroPos);
            }
        }
        return Return;
    }
}
