/*
 * Loads source files as arrays of lines and caches them by upper-cased name, so lookups ignore
 * case. The search prefixes are fixed once, at class load, from the debug code-prefix
 * configuration, or from the Java class path when that is unset. The public accessors go through
 * loadFile, which returns the cached entry unless reload is requested. Otherwise it resolves the
 * name with getAbsolutePath, reads every line while tracking the longest, and stores the result.
 * close empties the cache.
 */
package com.veltera.debugger;

import com.veltera.rts.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileLoader {

    public final String rcsid = "$Id: FileLoader.java,v 1.11 2008/06/24 15:20:27 otheruser Exp $";

    private final static String[]	PATH_LIST;
    private static Hashtable				cobolFiles;

    static {
        // Prefixes are split on newlines and the platform path separator after the platform file
        // separator is turned into '/', so on Windows a class path C:\a;C:\b yields C:/a and C:/b.
        String debugCodePrefix = Config.getProperty(".debug.code_prefix",
                ".debug_code_prefix", null);
        if (debugCodePrefix == null) {
            debugCodePrefix = System.getProperty("java.class.path", ".");
        }
        if (File.separatorChar != '/') {
            debugCodePrefix = debugCodePrefix.replace(File.separatorChar, '/');
        }
        StringTokenizer paths = new StringTokenizer(debugCodePrefix, "\n"
                + File.pathSeparator);
        PATH_LIST = new String[paths.countTokens()];
        int i = 0;
        while (paths.hasMoreTokens()) {
            PATH_LIST[i] = paths.nextToken();
            i++;
        }

        cobolFiles = new Hashtable();
    }

    private FileLoader() {
    }

    /**
     * Cached file contents, with the resolved path, the first line of greatest length and that
     * length.
     */
    private static class FileObj {
        public String path;
        public String[] lines;
        public String longestLine;
        public int maxLength;

        public FileObj(String fn, String[] ls, String ll) {
            path = fn;
            lines = ls;
            longestLine = ll;
            maxLength = ll.length();
        }
    }

    /**
     * Line numbers are 1-based; any out-of-range number yields an empty string.
     */
    public static String getLine(int lineNumber, String file, boolean reload)
    throws FileNotFoundException {
        String[] fileLines= loadFile(file, reload).lines;
        if (lineNumber > 0 && lineNumber <= fileLines.length)
        	return fileLines[lineNumber - 1];
        else
        	return "";
    }

    public static String getLongestLine(String file, boolean reload)
    throws FileNotFoundException {
        return loadFile(file, reload).longestLine;
    }

    public static int getMaxLineLength(String file, boolean reload)
    throws FileNotFoundException {
        return loadFile(file, reload).maxLength;
    }

    public static String[] list(String file, int fromLine, boolean reload)
    throws FileNotFoundException {
        // The large upper bound is clamped to the file length, so this lists to the last line.
        return list(file, fromLine, 100000000, null, reload);
    }

    public static String[] list(String file, int fromLine, int toLine,
    		boolean reload) throws FileNotFoundException {
    	return list(file, fromLine, toLine, null, reload);
    }
    
    public static String[] list(String file, int fromLine, int toLine,
			int[] begIdx, boolean reload) throws FileNotFoundException {
        String[] lines = loadFile(file, reload).lines;
        if (fromLine <= 0) {
        	fromLine = 1;
        }
        if (toLine > lines.length) {
        	toLine = lines.length;
        }
        if (fromLine > lines.length || fromLine > toLine) {
        	return new String[0];
        }

        int beginIdx = fromLine - 1;
        if (begIdx != null && begIdx.length > 0) {
        	begIdx[0] = beginIdx;
        }
        int endIdx = toLine - 1;
        String[] result = new String[endIdx - beginIdx + 1];
        for (int i = beginIdx, j = 0; j < result.length; i++, j++) {
        	result[j] = lines[i];
        }
        return result;
    }

    public static String[] getLines(String file, boolean reload)
    throws FileNotFoundException {
        return loadFile(file, reload).lines;
    }

    public static void close() {
        cobolFiles.clear();
    }

    private static FileObj loadFile(String file, boolean reload)
    throws FileNotFoundException {
        // Upper-casing the key makes "prog.cbl" and "PROG.CBL" share one cache entry.
        String key = file.toUpperCase();
        if (!reload && cobolFiles.containsKey(key)) {
            return (FileObj) cobolFiles.get(key);
        } else {
            Vector lines = new Vector();
            try {
                // Passes checkTable false so a reload resolves the path again instead of reusing
                // the cached one.
                String path = getAbsolutePath(file, false);
                if (path == null)
                    throw new FileNotFoundException(file);
                BufferedReader reader =
                    new LineNumberReader(new InputStreamReader(new FileInputStream(
                            path)));

                String line, longLine = "";
                int len, maxLen = 0;
                for (line = reader.readLine(); line != null; line = reader
                .readLine()) {
                    len = line.length();
                    // The strict comparison keeps the first of several equally long lines.
                    if (len > maxLen) {
                        maxLen = len;
                        longLine = line;
                    }
                    lines.addElement(line);
                }
                reader.close();
                String[] linesToArray = new String[lines.size()];
                lines.toArray(linesToArray);
                FileObj result = new FileObj(path, linesToArray, longLine);
                cobolFiles.put(key, result);
                return result;
            } catch (FileNotFoundException fnf) {
                throw fnf;
            } catch (IOException e) {
                return new FileObj(file, new String[0], "");
            }
        }
    }

    /**
     * Consults the cache first, returning the path at which a loaded file was found.
     */
    public static String getAbsolutePath(String filename) {
        return getAbsolutePath(filename, true);
    }

    private static String getAbsolutePath(String filename, boolean checkTable) {
        if (checkTable) {
			String key = filename.toUpperCase();
			if (cobolFiles.containsKey(key)) {
				return ((FileObj)cobolFiles.get(key)).path;
			}
		}

        // A readable file as given is returned unchanged. An absolute path that is not readable is
        // searched by its base name only. A relative one is searched as given under each prefix,
        // then by base name if that differs.
        File file = new File(filename);
        if (file.isFile() && file.canRead()) {
			return filename;
		} else if (file.isAbsolute()) {
			return findFile(file.getName());
		} else {
        	String p = findFile(filename);
        	if (p != null) {
				return p;
			}
        	// file not found as given, try to find it looking only at
        	// the name
        	String name = file.getName();
        	if (!name.equals(filename)) {
        		return findFile(name);
        	}
        	return null;
        }
    }

    /**
     * Returns the first readable match in prefix order, or null.
     */
    private static String findFile(String name){
    	String path;
    	File f;
    	for (int i = 0; i < PATH_LIST.length; i++) {
    		path = PATH_LIST[i] + '/' + name;
    		if ((f = new File(path)).isFile() && f.canRead()) {
    			return path;
    		}
    	}
    	return null;
    }
}
