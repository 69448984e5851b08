/*
 * Builds a tree that describes a COBOL-style record layout through chained calls on a root object,
 * then derives byte sizes, offsets and table dimensions from it, and hands the tree to a generator
 * that attaches runtime variables. The root keeps two cursors, lastGroup and lastVar. Each pic
 * method appends a leaf to lastGroup, group descends into a new group, endGroup climbs back, and
 * occurs, justRight and the sign methods change lastVar. Sizes and offsets are computed lazily and
 * cached on first use. get finds a node by name and, the first time any variable is requested,
 * runs generation for the whole tree.
 */
package com.veltera.java;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;

import java.util.Enumeration;
import java.util.Vector;

public class CobolVarHelper implements CobolVarHelperConst {
    /**
     * Byte sizes for T_PIC9COMP4 and T_PIC9COMP5 items under the _DCM or _DCD option. Rows are
     * indexed by digit count from 0 to 31; column 0 is used for signed items and column 1 for
     * unsigned ones. For example, 7 digits give 4 bytes signed and 3 unsigned.
     */
    static final int compLenDm[][] = {
    	{0, 0}, {1, 1}, {1, 1}, {2, 2}, {2, 2}, {3, 3}, {3, 3}, {4, 3},
    	{4, 4}, {4, 4}, {5, 5}, {5, 5}, {6, 5}, {6, 6}, {6, 6}, {7, 7},
    	{7, 7}, {8, 8}, {8, 8}, {9, 8}, {9, 9}, {9, 9}, {10, 10}, {10, 10},
    	{11, 10}, {11, 11}, {11, 11}, {12, 12}, {12, 12}, {13, 13},
    	{13, 13}, {13, 13}
    };

    /**
     * Same layout as compLenDm, used under _DCI.
     */
    static final int compLenD1[][] = {
    	{0, 0}, {1, 1}, {1, 1}, {2, 2}, {2, 2}, {4, 4}, {4, 4}, {4, 4},
    	{4, 4}, {4, 4}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, {8, 8},
    	{8, 8}, {8, 8}, {8, 8}, {12, 12}, {12, 12}, {12, 12}, {12, 12},
    	{12, 12}, {12, 12}, {12, 12}, {12, 12}, {12, 12}, {12, 12},
    	{16, 16}, {16, 16}, {16, 16}
    };

    /**
     * Same layout, used when the option bits select none of the other tables.
     */
    static final int compLenD[][] = {
    	{0, 0}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {4, 4}, {4, 4}, {4, 4},
    	{4, 4}, {4, 4}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, {8, 8},
    	{8, 8}, {8, 8}, {8, 8}, {12, 12}, {12, 12}, {12, 12}, {12, 12},
    	{12, 12}, {12, 12}, {12, 12}, {12, 12}, {12, 12}, {12, 12},
    	{16, 16}, {16, 16}, {16, 16}
    };

    /**
     * Same layout, used under _DCMI or _DCII; from 19 digits on, every entry is 16.
     */
    static final int compLenDI[][] = {
    	{0, 0}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {4, 4}, {4, 4}, {4, 4},
    	{4, 4}, {4, 4}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, {8, 8},
    	{8, 8}, {8, 8}, {8, 8}, {16, 16}, {16, 16}, {16, 16}, {16, 16},
    	{16, 16}, {16, 16}, {16, 16}, {16, 16}, {16, 16}, {16, 16},
    	{16, 16}, {16, 16}, {16, 16}
    };

    
    ///////////////////////////////////////////////////////////////////
    // data
    ///////////////////////////////////////////////////////////////////

    private final CobolVarHelper parent;
    public final String name;
    final int type;
    public final int opts;
    public final boolean decimalPointIsComma;

    /**
     * Number of occurs levels that apply to this node, its own and those of enclosing groups; it
     * is inherited from the parent at creation and raised by occurs.
     */
    private int dimension;
    private int occurs;
    private boolean justified;
    private boolean signSeparate;
    private boolean signLeading;

    /**
     * lastGroup and lastVar are set only on the root, because nodes made through the private
     * constructor leave them null, so the builder methods work only when called on the root.
     */
    private Vector children;
    private CobolVarHelper lastGroup;
    private CobolVarHelper lastVar;
    private ICobolVar variable;
    private int length;
    /**
     * A value of -1 marks sizeInBytes and offset as not yet computed; getSizeInBytes and setOffset
     * fill them in.
     */
    private int sizeInBytes = -1;
    private int offset = -1;
    private int decimals;
    private boolean signed;



    ///////////////////////////////////////////////////////////////////
    // construction
    ///////////////////////////////////////////////////////////////////

    private CobolVarHelper(CobolVarHelper parent, int type, String name,
			   int opts) {
	this.parent = parent;
	this.name = name;
	this.type = type;
	this.opts = opts;
	decimalPointIsComma = (opts & _DPNTCO) != 0;

	// Only the settings the parent has at creation are copied, so calling justRight, signSeparate
	// or occurs on a group affects children added afterwards, not children already added.
	if (parent != null) {
	    justified = parent.justified;
	    signSeparate = parent.signSeparate;
	    signLeading = parent.signLeading;
	    dimension = parent.dimension;
	}
    }

    public CobolVarHelper(String name, int opts) {
	this(null, T_GROUP, name, opts);

	lastGroup = this;
	lastVar = this;
	this.children = new Vector();
    }

    /**
     * Returns the root rather than the new group, so chained calls keep going through the root's
     * cursors, and later adds land in the new group.
     */
    public CobolVarHelper group(String name) {
	CobolVarHelper obj = new CobolVarHelper(lastGroup, T_GROUP,
						 name, lastGroup.opts);
	lastGroup.children.addElement(obj);
	lastGroup = obj;
	lastVar = obj;
	obj.children = new Vector();
	return this;
    }

    public CobolVarHelper endGroup() {
	// At the root the cursors stay unchanged.
	if (lastGroup.parent != null)
	    lastVar = lastGroup = lastGroup.parent;

	return this;
    }

    public CobolVarHelper picX(String name, int len) {
	lastVar = new CobolVarHelper(lastGroup, T_PICX, name, lastGroup.opts);
	lastVar.length = len;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    /**
     * Length and size are 0, so the item takes no bytes and does not move the offsets of later
     * siblings.
     */
    public CobolVarHelper picXAnyLength(String name) {
	lastVar = new CobolVarHelper(lastGroup, T_PICXANYLEN, name, lastGroup.opts);
	lastVar.length = 0;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picN(String name, int len) {
	lastVar = new CobolVarHelper(lastGroup, T_PICN, name, lastGroup.opts);
	lastVar.length = len;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picNAnyLength(String name) {
	lastVar = new CobolVarHelper(lastGroup, T_PICNANYLEN, name, lastGroup.opts);
	lastVar.length = 0;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    /**
     * length counts all digits; for example, pic9("A", 5, 2) gives length 7 with 2 decimals.
     */
    public CobolVarHelper pic9(String name, int intPart, int decPart) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9DISPLAY, name, 
				     lastGroup.opts);
	lastVar.length = intPart + decPart;
	lastVar.decimals = decPart;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    /**
     * pic9 has already moved lastVar to the new item, so signed is set on that item.
     */
    public CobolVarHelper picS9(String name, int intPart, int decPart) {
	pic9(name, intPart, decPart);
	lastVar.signed = true;

	return this;
    }

    public CobolVarHelper pic9Comp1(String name) {
	// Under _CV the item becomes a 4-byte T_FLOAT; otherwise it is a T_PIC9COMP1, whose size is 2
	// bytes whatever its stored length.
	if( (opts & _CV) != 0 ) {
	    lastVar = new CobolVarHelper(lastGroup, T_FLOAT, name, 
					 lastGroup.opts);
	}
	else {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMP1, name, 
				     lastGroup.opts);
	}

	lastVar.length = 4;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper pic9Comp2(String name, int intPart, int decPart) {
	// Under _CV the digit counts are ignored and an 8-byte T_DOUBLE is made. Otherwise length and
	// decimals follow the digit counts, and the signed form adds one byte in getSizeInBytes.
	if( (opts & _CV) != 0 )
	{
	    lastVar = new CobolVarHelper(lastGroup, T_DOUBLE, name, 
					 lastGroup.opts);

	lastVar.length = 8;
	}
	else {
	   lastVar = new CobolVarHelper(lastGroup, T_PIC9COMP2, name, 
				     lastGroup.opts);

	lastVar.length = intPart + decPart;
	lastVar.decimals = decPart;
	}	

	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picS9Comp2(String name, int intPart, int decPart) {
	pic9Comp2(name, intPart, decPart);
	lastVar.signed = true;

	return this;
    }

    public CobolVarHelper pic9Comp3(String name, int intPart, int decPart) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMP3, name, 
				     lastGroup.opts);
	lastVar.length = intPart + decPart;
	lastVar.decimals = decPart;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picS9Comp3(String name, int intPart, int decPart) {
	pic9Comp3(name, intPart, decPart);
	lastVar.signed = true;

	return this;
    }

    public CobolVarHelper pic9Comp4(String name, int intPart, int decPart) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMP4, name, 
				     lastGroup.opts);
	lastVar.length = intPart + decPart;
	lastVar.decimals = decPart;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picS9Comp4(String name, int intPart, int decPart) {
	pic9Comp4(name, intPart, decPart);
	lastVar.signed = true;

	return this;
    }

    /**
     * Plain COMP maps to the T_PIC9COMP4 type.
     */
    public CobolVarHelper pic9Comp(String name, int intPart, int decPart) {
	return pic9Comp4(name, intPart, decPart);
    }

    public CobolVarHelper picS9Comp(String name, int intPart, int decPart) {
	return picS9Comp4(name, intPart, decPart);
    }

    public CobolVarHelper pic9Comp5(String name, int intPart, int decPart) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMP5, name, 
				     lastGroup.opts);
	lastVar.length = intPart + decPart;
	lastVar.decimals = decPart;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picS9Comp5(String name, int intPart, int decPart) {
	pic9Comp5(name, intPart, decPart);
	lastVar.signed = true;

	return this;
    }

    public CobolVarHelper pic9Comp6(String name, int intPart, int decPart) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMP6, name, 
				     lastGroup.opts);
	lastVar.length = intPart + decPart;
	lastVar.decimals = decPart;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper pic9Comp9(String name, int intPart, int decPart) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMP9, name, 
				     lastGroup.opts);
	lastVar.length = intPart + decPart;
	lastVar.decimals = decPart;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picS9Comp9(String name, int intPart, int decPart) {
	pic9Comp9(name, intPart, decPart);
	lastVar.signed = true;

	return this;
    }

    /**
     * size is taken directly as the byte count, with no decimals.
     */
    public CobolVarHelper pic9CompN(String name, int size) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMPN, name, 
				     lastGroup.opts);
	lastVar.length = size;
	lastVar.decimals = 0;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper pic9CompX(String name, int size) {
	lastVar = new CobolVarHelper(lastGroup, T_PIC9COMPX, name, 
				     lastGroup.opts);
	lastVar.length = size;
	lastVar.decimals = 0;
	lastGroup.children.addElement(lastVar);

	return this;
    }
    
    public CobolVarHelper picFloat( String name) { 
	lastVar = new CobolVarHelper(lastGroup, T_FLOAT, name, 
				     lastGroup.opts);
	lastVar.length = 4;
	lastVar.decimals = 0;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper picDouble( String name) { 
        lastVar = new CobolVarHelper(lastGroup, T_DOUBLE, name, 
		     lastGroup.opts);
	    lastVar.length = 8;
	lastVar.decimals = 0;
	lastGroup.children.addElement(lastVar);

	return this;
    }

    public CobolVarHelper occurs(int n) {
	// Rejects counts below 1 and a second occurs on the same item, so each item carries at most
	// one occurs level; nested tables come from occurs on enclosing groups.
	if (n < 1 || lastVar.occurs > 0)
	    throw new IllegalArgumentException("par=" + n + ", occurs=" + lastVar.occurs);

	lastVar.occurs = n;
	// Raising dimension here lets items added later under this group inherit the extra level.
	++lastVar.dimension;
	return this;
    }

    public CobolVarHelper justRight(boolean b) {
	lastVar.justified = b;
	return this;
    }

    public CobolVarHelper signSeparate(boolean b) {
	lastVar.signSeparate = b;
	return this;
    }

    public CobolVarHelper signLeading(boolean b) {
	lastVar.signLeading = b;
	return this;
    }

    ///////////////////////////////////////////////////////////////////
    // calculation offset and size
    ///////////////////////////////////////////////////////////////////

    int getSizeInBytes() {
	// The size is cached once computed. The switch also changes length itself for odd-length
	// T_PIC9COMP6 and T_PIC9COMP9 items under _DZ, and the cache keeps that from happening twice.
	if (sizeInBytes >= 0)
	    return sizeInBytes;
	CobolVarHelper cvh;
	Enumeration e;

	switch (type) {
	default:
	    throw new RuntimeException("Internal error: getSizeInBytes(" + type + ")");

	// A group's size is the sum of its children's sizes, each multiplied by its occurs count; for
	// example, picX 3 with occurs 4 plus a 2-digit pic9 gives 12 + 2 = 14.
	case T_GROUP:
	    sizeInBytes = 0;
	    for (e = children.elements(); e.hasMoreElements(); ) {
		cvh = (CobolVarHelper) e.nextElement();
		if (cvh.occurs > 0)
		    sizeInBytes += cvh.getSizeInBytes() * cvh.occurs;
		else
		    sizeInBytes += cvh.getSizeInBytes();
	    }
	    break;

	case T_PICX:
	    sizeInBytes = length;
	    break;

	case T_PICN:
	    sizeInBytes = length * 2;
	    break;

	// A separate sign adds a byte only for signed items: S9(5) with a separate sign takes 6 bytes,
	// while unsigned 9(5) stays at 5.
	case T_PIC9DISPLAY:
	    if (signSeparate)
		sizeInBytes = signed ? length + 1 : length;
	    else
		sizeInBytes = length;
	    break;

	case T_PIC9COMP1:
	    sizeInBytes = 2;
	    break;

	case T_PIC9COMP2:
	    sizeInBytes = signed ? length + 1 : length;
	    break;

	case T_PIC9COMP3:
	    // Two digits per byte plus one: 5 digits give 3 bytes, and 4 digits also give 3.
	    sizeInBytes = length / 2 + 1;
	    break;

	case T_PIC9COMP4:
	case T_PIC9COMP5:
	    // The low option bits pick the table and length picks the row, so a length above 31 runs
	    // past the tables and throws.
	    switch (opts & _DC_MASK) {
	    case _DCM:
	    case _DCD:
		sizeInBytes = compLenDm[length][signed ? 0 : 1];
		break;

	    case _DCMI:
	    case _DCII:
		sizeInBytes = compLenDI[length][signed ? 0 : 1];
		break;

	    case _DCI:
		sizeInBytes = compLenD1[length][signed ? 0 : 1];
		break;

	    default:
		sizeInBytes = compLenD[length][signed ? 0 : 1];
		break;
	    }
	    break;

	// Two digits per byte, with odd lengths rounded up: 5 digits give 3 bytes, and under _DZ
	// length itself is raised to 6.
	case T_PIC9COMP6:
	    sizeInBytes = length / 2;
	    if ((length & 1) == 1) {
		if ((opts & _DZ) != 0)
		    ++length;
		++sizeInBytes;
	    }
	    break;

	case T_PIC9COMP9:
	    // Under _DZ an odd length is first raised to even: 5 digits give 4 bytes with _DZ and 3
	    // without.
	    if (((length & 1) == 1) && ((opts & _DZ) != 0))
		++length;
	    sizeInBytes = length / 2 + 1;
	    break;

	case T_PIC9COMPN:
	    sizeInBytes = length;
	    break;

	case T_PIC9COMPX:
	    sizeInBytes = length;
	    break;

	case T_PICALPEDIT:
	case T_PICNUMEDIT:
	    throw new RuntimeException("To be implemented:getSizeInBytes(" + type + ")");

	// Any-length items take no bytes in the layout.
	case T_PICXANYLEN:
	    sizeInBytes = 0;
	    break;

	case T_PICNANYLEN:
	    sizeInBytes = 0;
	    break;

	case T_FLOAT:
	    sizeInBytes = 4;
	    break;

	case T_DOUBLE:
	    sizeInBytes = 8;
	    break;

	case T_SHORT:
	case T_INT:
	case T_LONG:
	case T_NATIVESHORT:
	case T_NATIVEINT:
	case T_NATIVELONG:
	    throw new RuntimeException("To be implemented:getSizeInBytes(" + type + ")");
	}

	return sizeInBytes;
    }

    /**
     * Offsets are assigned for the whole tree at once. An unset node asks its parent, which
     * recurses up to the root, whose setOffset(0) fills in every node. After that, the field holds
     * the node's start in bytes from the root.
     */
    int getOffset() {
	if (offset < 0)
	    if (parent == null) {
		setOffset(0);
	    } else
		parent.getOffset();

	return offset;
    }

    private void setOffset(int offs) {
	offset = offs;

	if (type != T_GROUP)
	    return;

	CobolVarHelper cvh;
	for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
	    cvh = (CobolVarHelper) e.nextElement();
	    // Each child is placed before the running offset moves, so it starts where the previous
	    // sibling ended. An item with occurs advances the offset by its size times its count, so
	    // children of a table group get offsets within the group's first element.
	    cvh.setOffset(offs);
	    if (cvh.occurs > 0)
		offs += cvh.getSizeInBytes() * cvh.occurs;
	    else
		offs += cvh.getSizeInBytes();
	}

	// Rewrites the group's size from the span its children cover.
	sizeInBytes = offs - offset;
    }

    /**
     * Walks from this node up through its parents and records the element size of each level that
     * has occurs. The array is filled from the end, so index 0 is the outermost table. For a group
     * A with occurs 3 that holds a 2-byte picX B with occurs 5, B gives [10, 2]. Returns null when
     * no occurs applies.
     */
    int[] getSizeDimension() {
	int result[] = null;
	if (dimension > 0) {
	    result = new int[dimension];
	    CobolVarHelper cvh = this;
	    for (int i = dimension - 1; i >= 0; cvh = cvh.parent)
		if (cvh.occurs > 0)
		    result[i--] = cvh.getSizeInBytes();
	}

	return result;
    }

    /**
     * Same walk as getSizeDimension, but it records occurs counts; the example there gives [3, 5].
     */
    int[] getNumDimension() {
	int result[] = null;
	if (dimension > 0) {
	    result = new int[dimension];
	    CobolVarHelper cvh = this;
	    for (int i = dimension - 1; i >= 0; cvh = cvh.parent)
		if (cvh.occurs > 0)
		    result[i--] = cvh.occurs;
	}
	return result;
    }

    boolean isJustified() {
	return justified;
    }

    boolean isSigned() {
	return signed;
    }

    boolean isSignSeparate() {
	return signSeparate;
    }

    boolean isSignLeading() {
	return signLeading;
    }

    int getLength() {
	return length;
    }

    int getDecimals() {
	return decimals;
    }

    /**
     * Returns null for leaf items, which have no child list.
     */
    Enumeration childrenElements() {
	if (children != null)
	    return children.elements();
	return null;
    }

    /**
     * Generation always runs from the root, so one request creates variables for the entire tree;
     * the _CP bit selects CobolVarGenerator_n over CobolVarGenerator.
     */
    private void createAllVars() {
	if (parent != null) {
	    parent.createAllVars();
	    return;
	}

	if ((opts & _CP) != 0)
	    CobolVarGenerator_n.generateVars(this);
	else
	    CobolVarGenerator.generateVars(this);
    }

    void setVariable(ICobolVar v) {
	variable = v;
    }

    /**
     * Generation is triggered only while this node has no variable; after that, the method returns
     * whatever setVariable stored.
     */
    public ICobolVar get() {
	if (variable == null)
	    createAllVars();

	return variable;
    }

    /**
     * Depth-first search in insertion order, starting with this node; when names repeat, the first
     * match found wins. A null name or no match yields null, and a match goes through get(), which
     * may trigger generation.
     */
    public ICobolVar get(String n) {
	ICobolVar result = null;

	if (n == null)
	    ;
	else if (n.equals(name)) {
	    result = get();
	} else if (children != null) {
	    Enumeration e = children.elements();
	    while (e.hasMoreElements()) {
		if ((result = ((CobolVarHelper) e.nextElement()).get(n)) != null)
		    break;
	    }
	}
	return result;
    }

    /**
     * Returns null when the name is missing or names a variable that is not an INumericVar.
     */
    public INumericVar getNum(String n) {
	ICobolVar result = get(n);
	if (result instanceof INumericVar)
	    return (INumericVar) result;
	return null;
    }
}
