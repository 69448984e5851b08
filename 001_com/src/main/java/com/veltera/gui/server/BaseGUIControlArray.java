/*
 * Holds GUI controls in a one- or two-dimensional table addressed by 1-based indexes. The
 * constructor picks the shape from the second size. add stores a control and records in it its
 * 0-based slot and this array as its parent. getElement looks a control up again and gives null
 * for an index outside the bounds.
 */
package com.veltera.gui.server;

public class BaseGUIControlArray {
    public final String rcsid = "$Id: BaseGUIControlArray.java,v 1.2 2007/09/04 08:35:12 dev1 Exp $";

    private BaseGUIControl occurs1[] = null;
    private BaseGUIControl occurs2[][] = null;

    /**
     * Highest valid 0-based index per dimension. level2 stays -1 for a one-dimensional array, so
     * the two-index lookup fails its bound test there.
     */
    private int level1 = -1;
    private int level2 = -1;

    public BaseGUIControlArray(int dim1) {
        this(dim1, 0);
    }

    public BaseGUIControlArray(int dim1, int dim2) {
        if (dim2 > 0) {
            occurs2 = new BaseGUIControl[dim1][dim2];
        } else {
            occurs1 = new BaseGUIControl[dim1];
        }
        level1 = dim1 - 1;
        level2 = dim2 - 1;
    }

    public void add(int index1, BaseGUIControl bgc) {
        add(index1, 0, bgc);
    }

    public void add(int index1, int index2, BaseGUIControl bgc) {
        if (index2 > 0) {
            occurs2[index1 - 1][index2 - 1] = bgc;
            bgc.setIndex2inoccurs(index2 - 1);
        } else {
            if (index1 > 0) {
                occurs1[index1 - 1] = bgc;
            }
        }
        if (index1 > 0) {
            bgc.setIndex1inoccurs(index1 - 1);
            bgc.setParentArray(this);
        }
    }

    public BaseGUIControl getElement(int idxs[]) {
        BaseGUIControl Return = null;

        int i = -1, j = -1;

        if (idxs.length > 0) {
            i = idxs[0] - 1;
        }
        if (idxs.length == 2) {
            j = idxs[1] - 1;
        }

        // Example: idxs {2,3} on a 3x4 array gives i=1, j=2 and returns occurs2[1][2]. A single
        // index on a two-dimensional array returns null because occurs1 is null.
        if (i >= 0 && j >= 0 && i <= level1 && j <= level2) {
            Return = occurs2[i][j];
        } else if (occurs1 != null && i >= 0 && i <= level1) {
            Return = occurs1[i];
        }

        return Return;
    }

    public BaseGUIControl getElement(int idx) {
        BaseGUIControl Return = null;
        int i = idx - 1;

        if (occurs1 != null && i >= 0 && i <= level1) {
            Return = occurs1[i];
        }

        return Return;
    }
}
