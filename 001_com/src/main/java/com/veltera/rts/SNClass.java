/*
 * Builds a set of allowed codes, as single values and inclusive ranges, and tests whether every
 * position of a CobolVar falls in it. The add methods work on the characters of a variable's
 * string form, the addB methods on its raw memory bytes, and isOk and isOkB test the same two
 * ways. Each add returns this so calls can be chained.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;

/**
 * SN immediate Class.<br>
 */
public class SNClass {
	/**
	 * Row k holds {from, thru} for k below cnt; thru is -1 for a single code, otherwise the row is
	 * an inclusive range with from not above thru.
	 */
	private int[][] classes;
    private int cnt;

    /**
     * n is only the initial capacity; 0 is allowed, and the first add then grows the table to 10
     * rows.
     */
    public SNClass(int n) {
        classes = new int[n][2];
        cnt = 0;
    }
    
    /**
     * 
     * @param from
     * @return this
     */
    public SNClass addB(CobolVar from) {
        if (from!=null) {
            // Every byte of the variable becomes a single unsigned code 0..255.
            byte[] mem = from.getMemory();
            int i = from.getOffset();
            int j = i + from.length();
			for (; i < j; i++) {
				add(mem[i] & 0xFF, -1);
			}
        }
        return this;
    }
    
    /**
     * 
     * @param from
     * @param thru
     * @return this
     */
    public SNClass addB(CobolVar from, CobolVar thru) {
        if (from!=null) {
            if (thru!=null) {
                // Only the first byte of each bound is used.
                return add(from.getMemory()[from.getOffset()] & 0xFF, thru.getMemory()[thru.getOffset()] & 0xFF);
            } else {
                return addB(from);
            }
        } else {
            return this;
        }
    }

    /**
     * 
     * @param from
     * @return this
     */
    public SNClass add(CobolVar from) {
        if (from!=null) {
            // Each character is added as a single code; the reverse order has no effect on the
            // set.
            for (int i=from.toString().length()-1; i>=0; i--) {
                add(from.toString().charAt(i), -1);
            }
        }
        return this;
    }

    /**
     * 
     * @param from
     * @param thru
     * @return this
     */
    public SNClass add(CobolVar from, CobolVar thru) {
        if (from!=null) {
            if (thru!=null) {
                return add(from.toString().charAt(0), thru.toString().charAt(0));
            } else {
                return add(from);
            }
        } else {
            return this;
        }
    }

    /**
     * 
     * @param from
     * @param thru note thru==-1 => single
     * @return this
     */
    public SNClass add(int from, int thru) {
        // Grows by 10 rows when full, copying the used rows; this runs before the from check, so
        // an ignored call can still grow the table.
        if (cnt>=classes.length) {
            // copy to new array
            int[][] newClasses = new int[classes.length+10][2];
            for (int i=0; i<cnt; i++) {
                newClasses[i][0] = classes[i][0];
                newClasses[i][1] = classes[i][1];
            }
            classes = newClasses;
        }
        // A negative from is ignored, which keeps -1 free to mean a single code.
        if (from >= 0) {
            classes[cnt][0] = from;
            classes[cnt][1] = thru;
            // Reversed bounds are swapped, so add('z','a') stores the range 'a'..'z'.
            if (thru>=0 && classes[cnt][0]>classes[cnt][1]) {
                int swap = classes[cnt][0];
                classes[cnt][0] = classes[cnt][1];
                classes[cnt][1] = swap;
            }
            cnt++;
        }
        return this;
    }
    
    /**
     * 
     * @param v
     * @return ok
     */
    public boolean isOkB(CobolVar v) {
        int vpos = v.getOffset();
        int vlen = v.getLength();
        byte[] mem = v.getMemory();
        // byte[] to int[]
        int[] val = new int[vlen];
        for (int i=vpos+vlen-1, j=0; i>=vpos; i--, j++) {
            val[j] = mem[i] & 0xFF;
        }
        // Every byte must hit a single code or fall inside a range; one miss returns false and a
        // zero-length variable returns true. With only 'a'..'z' added, "ab1" fails at '1'.
        for (int i=0; i<val.length; i++) {
            int j;
            for (j=0; j<cnt; j++) {
                if (classes[j][1] == -1 ) {
                    if (val[i] == classes[j][0]) {
                        break; // found
                    }
                } else if (val[i] >= classes[j][0] && val[i] <= classes[j][1]) {
                    break; // found
                }
            }
            if (j==cnt) {
                return false; // not found
            }
        }
        return true;
    }

    /**
     * 
     * @param v
     * @return ok
     */
    public boolean isOk(CobolVar v) {
        // Same test on the characters of the string form, compared as char codes.
        char[] val = v.toString().toCharArray();
        for (int i=0; i<val.length; i++) {
            int j;
            for (j=0; j<cnt; j++) {
                if (classes[j][1] == -1 ) {
                    if (val[i] == classes[j][0]) {
                        break; // found
                    }
                } else if (val[i] >= classes[j][0] && val[i] <= classes[j][1]) {
                        break; // found
                }
            }
            if (j==cnt) {
                return false; // not found
            }
        }
        return true;
    }
}
