package com.cymevel.vcobol.debug;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the debugger's questions about one Debuggable program from its debug tables: files,
 * lines, paragraphs, and the debugGet/debugSet accessors of its data items.
 */
public class DebuggableHelper {

    private final Debuggable debuggable;

    public DebuggableHelper(Debuggable debuggable) {
        this.debuggable = debuggable;
    }

    public long getTimeStamp() {
        Object t = first("getDebugTimeStamp");
        // 0 when no DebugInfo has a time stamp getter.
        return t == null ? 0 : ((Long) t).longValue();
    }

    public DebugLine getProgramIDLocation() {
        return (DebugLine) first("getDebugProgramIDLocation");
    }

    public List<String> getFileNames() {
        return collect("getDebugFileNames");
    }

    public List<DebugCopyFile> getCopyFiles() {
        return collect("getDebugCopyFiles");
    }

    public List<DebugLine> getLines() {
        return collect("getDebugLineArray");
    }

    public List<DebugParagraph> getParagraphs() {
        return collect("getDebugParagraphArray");
    }

    /** The value of the first DebugInfo that has the no-argument method getter, or null */
    private Object first(String getter) {
        DebugInfo[] infos = debuggable.getDebugInfoArray();
        for (int i = 0; infos != null && i < infos.length; i++) {
            try {
                // getMethod finds only public methods. The first DebugInfo that has the getter
                // decides; if its call throws, the result is null and later DebugInfos are not
                // tried.
                return infos[i].getClass().getMethod(getter).invoke(infos[i]);
            } catch (NoSuchMethodException e) {
                // the table is in a later DebugInfo
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** The parts of a split table, joined in DebugInfo order */
    @SuppressWarnings("unchecked")
    private <T> List<T> collect(String getter) {
        List<T> ret = new ArrayList<T>();
        DebugInfo[] infos = debuggable.getDebugInfoArray();
        for (int i = 0; infos != null && i < infos.length; i++) {
            try {
                // A null part adds nothing. Parts keep DebugInfo order, so the order of lines and
                // paragraphs follows it.
                ret.addAll(asList((T[]) infos[i].getClass().getMethod(getter).invoke(infos[i])));
            } catch (NoSuchMethodException e) {
                // this DebugInfo holds no part of the table
            } catch (Exception e) {
                // an unreadable part is left out
            }
        }
        return ret;
    }

    /** The compile flags kept in the public String[] field $comp_flags$, if the class has one */
    public List<String> getCompilerOptions() {
        try {
            // getField sees public fields only, inherited ones included; a missing field or a
            // value of another type gives an empty list.
            Field f = debuggable.getClass().getField("$comp_flags$");
            return asList((String[]) f.get(debuggable));
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    private static <T> List<T> asList(T[] a) {
        // Copies into an ArrayList because Arrays.asList is fixed-size and callers may change the
        // result.
        return a == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(a));
    }

    /** The statement line at fileNumber/lineNumber, or null */
    public DebugLine getLine(int fileNumber, int lineNumber) {
        // Every lookup rebuilds the joined table by reflection and scans it in order; the first
        // match wins.
        for (DebugLine dl : getLines()) {
            if (dl.getFileNumber() == fileNumber && dl.getLineNumber() == lineNumber)
                return dl;
        }
        return null;
    }

    public boolean isValidLineForBreakPoint(int fileNumber, int lineNumber) {
        return getLine(fileNumber, lineNumber) != null;
    }

    /** The paragraph named name (case-insensitive), or null */
    public DebugParagraph getParagraph(String name) {
        for (DebugParagraph dp : getParagraphs()) {
            if (dp.getLabelName().equalsIgnoreCase(name))
                return dp;
        }
        return null;
    }

    public DebugParagraph getParagraphById(int id, boolean declaratives) {
        for (DebugParagraph dp : getParagraphs()) {
            // A paragraph matches only when its declaratives flag agrees as well as its id.
            if (dp.getId() == id && dp.isDeclaratives() == declaratives)
                return dp;
        }
        return null;
    }

    /** The label of the paragraph whose header is at fileNumber/lineNumber, or null */
    public String getParagraphLabel(int fileNumber, int lineNumber) {
        for (DebugParagraph dp : getParagraphs()) {
            if (dp.getFileNumber() == fileNumber && dp.getLineNumber() == lineNumber)
                return dp.getLabelName();
        }
        return null;
    }

    /** The paragraph that holds the line: the last one of that file that starts at or before it */
    public DebugParagraph getParagraphAtLine(int fileNumber, int lineNumber) {
        DebugParagraph ret = null;
        for (DebugParagraph dp : getParagraphs()) {
            if (dp.getFileNumber() == fileNumber && dp.getLineNumber() <= lineNumber
                    && (ret == null || dp.getLineNumber() >= ret.getLineNumber()))
                ret = dp;
        }
        return ret;
    }

    /**
     * Finds the accessors of a data item. The generated names are prefix + "$" + the names from
     * the 01 level down to the item, joined by "$", with every character that is not a Java
     * identifier part turned into '_' (so B OF A is "$A$B"); level-88 accessors add "$n$NAME".
     * name may be partially qualified: it matches a full name (B OF A) equal to it or
     * continuing with " OF ...". A method takes fixedParams arguments plus one int per subscript. With tree, the items under the
     * named one (whose full name ends with " OF " + the named item) are returned too, in
     * declaration order. A level-88 getter found alone is followed by its data item's getter.
     */
    public List<DebugAccessor> locateAccessors(String prefix, int fixedParams, String name, int nSubscripts, boolean tree) {
        // Upper-casing and mangling turn "b of a" into "B_OF_A", the same form that full is built
        // in below.
        String q = mangle(name.toUpperCase());
        List<DebugAccessor> ret = new ArrayList<DebugAccessor>();
        List<DebugAccessor> children = new ArrayList<DebugAccessor>();
        DebugInfo[] infos = debuggable.getDebugInfoArray();
        if (infos == null)
            return ret;
        String matched = null;
        String owner88 = null;
        for (DebugInfo di : infos) {
            for (Method m : di.getClass().getMethods()) {
                String mn = m.getName();
                if (!mn.startsWith(prefix + "$"))
                    continue;
                // For "debugGet$A$B" parts are [A, B] and full is "B_OF_A". For "debugGet$A$B$1$C"
                // the numeric part marks level 88, the loop starts at B, and full is
                // "C_OF_B_OF_A".
                String[] parts = mn.substring(prefix.length() + 1).split("\\$");
                boolean lev88 = parts.length > 2 && parts[parts.length - 2].matches("[0-9]+");
                StringBuilder sb = new StringBuilder(parts[parts.length - 1]);
                for (int i = parts.length - (lev88 ? 3 : 2); i >= 0; i--)
                    sb.append("_OF_").append(parts[i]);
                String full = sb.toString().toUpperCase();
                // Appending "_OF_" keeps q "B" from matching an item named "BX".
                boolean self = full.equals(q) || full.startsWith(q + "_OF_");
                // matched pins the first non-88 item found, so a name that fits several items
                // gives the accessors of only one of them.
                if (self && (matched == null || matched.equals(full))) {
                    // Other arities of the same item's accessor are skipped; level-88 accessors
                    // are taken whatever their parameters.
                    if (lev88 || m.getParameterTypes().length == fixedParams + nSubscripts) {
                        ret.add(new DebugAccessor(di, m, DebugAccessor.AccessorType.NORMAL));
                        // A level-88 match keeps owner88 as full minus "NAME_OF_": full
                        // "C_OF_B_OF_A" with name C gives "B_OF_A". This is already mangled, so
                        // the recursive mangle leaves it unchanged.
                        if (!lev88)
                            matched = full;
                        else if (!tree && prefix.equals("debugGet"))
                            owner88 = full.substring(parts[parts.length - 1].length() + 4);
                    }
                } else if (tree && !lev88 && (full + "_OF_").contains("_OF_" + q + "_OF_")) {
                    // Children at any depth match: with q "A", "C_OF_B_OF_A" plus "_OF_" contains
                    // "_OF_A_OF_".
                    children.add(new DebugAccessor(di, m, DebugAccessor.AccessorType.NORMAL));
                }
            }
        }
        // Children come back only when the named item itself was found.
        if (tree && ret.size() > 0)
            ret.addAll(children);
        // a condition-name's value is shown with its data item's: [88 getter, item getter]
        if (ret.size() == 1 && owner88 != null)
            ret.addAll(locateAccessors(prefix, fixedParams, owner88, nSubscripts, false));
        return ret;
    }

    private static String mangle(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
        }
        return sb.toString();
    }
}
