/*
 * Holds line and column positioning values (two at-values, two offsets, a relocation pair, a
 * parent pair) and nine boolean options, and serializes them compactly after the inherited
 * ParamVElement data. writeExternal packs every boolean, and whether each optional float is
 * present, into one short bitmask, then writes only the floats whose bits are set. readExternal
 * reads the mask and pulls those floats back in the same order. isEqual and copyinto compare and
 * copy the same seventeen fields.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementLocation extends ParamVElement implements Externalizable
{

	public final String rcsid="$Id: ParamElementLocation.java,v 1.3 2009/02/02 17:02:08 jdoe Exp $";
	//--------------------------------------------
	// serial
	//-------------------------------------------

	private static final long serialVersionUID  = 12128918291L;

	//--------------------------------------------
	// attributes and flags
	//-------------------------------------------

	private final static int ATLINECV_TRUE    = 0x0001;
	/**
	 * These masks form the short that writeExternal writes: 0x0001 to 0x0100 carry the nine
	 * booleans, 0x0200 to 0x1000 mark which optional floats follow, and 0x2000 and 0x4000 mark
	 * that getAtLine or getAtColumn follows; the highest bit used is 0x4000, so the mask never
	 * turns negative as a short.
	 */
	private final static int ATCOLUMNCV_TRUE  = 0x0002;
	private final static int CHANGEATLINE_TRUE     = 0x0004;
	private final static int CHANGEATCOLUMN_TRUE   = 0x0008;
	private final static int ATLINEINPIXEL_TRUE    = 0x0010;
	private final static int ATCOLUMNINPIXEL_TRUE  = 0x0020;
	private final static int AUTOADVANCINGLINE_TRUE   = 0x0040;
	private final static int NOADVANCING_TRUE           = 0x0080;
	private final static int ISINTOOLBAR_TRUE     = 0x0100;
	private final static int HAVEADDSUBLINE_TRUE     = 0x0200;
	private final static int HAVEADDSUBCOL_TRUE     = 0x0400;
	private final static int HAVERELOCLINECOL_TRUE     = 0x0800;
	private final static int HAVESWLINECOL_TRUE     = 0x1000;
	private final static int GETATLINE_NOT__1     = 0x2000;
	private final static int GETATCOL_NOT__1     = 0x4000;



 /**
  * A negative value means absent: writeExternal skips it and readExternal restores -1, so any
  * negative value, say -2.5, comes back as -1.0 after a round trip.
  */
 public float getAtLine;
 public float getAtColumn;
 /**
  * These six floats are written only when nonzero, the reloc and parentSW values as pairs; when
  * their bit is clear, readExternal leaves the current value untouched.
  */
 public float addsublines;
 public float addsubcolumns;
 public float relocAtLine;
 public float relocAtColumn;
 public float parentSWgetAtLine;
 public float parentSWgetAtColumn;
 public boolean atLineCV;
 public boolean atColumnCV;
 public boolean changeAtLine;
 public boolean changeAtColumn;
 public boolean atLineInPixel;
 public boolean atColumnInPixel;
 public boolean autoadvancingline;
 public boolean noadvancing;
 public boolean isInToolBar;



    /**
     * Public no-argument constructor, which Externalizable needs to create the object before
     * readExternal fills it.
     */
    public ParamElementLocation()
    {
    }

    public ParamElementLocation(short t)
    {
	super(t);
    }


    public void readExternal(ObjectInput in)throws IOException,ClassNotFoundException
    {
    	// The superclass data comes first in the stream, matching the order in writeExternal.
    	super.readExternal(in);
    	// Reset so that bits missing from the mask read back as false and -1 rather than keeping
    	// earlier values.
    	getAtLine = -1.0f ;
    	getAtColumn = -1.0f ;
    	atLineCV = false;
    	atColumnCV = false;
    	changeAtLine = false;
    	changeAtColumn = false;
    	atLineInPixel = false;
    	atColumnInPixel = false;
    	autoadvancingline = false;
    	noadvancing = false;
    	isInToolBar = false;

    	// A mask of 0 means no flags and no floats follow; since writeExternal never sets a bit
    	// above 0x4000, any other mask is positive.
    	short attr = in.readShort();
		if (attr > 0)
		{
			// Floats must be read in the order writeExternal wrote them (getAtLine, getAtColumn,
			// addsublines, addsubcolumns, the reloc pair, the parentSW pair) or every later value
			// shifts.
			if ((attr & GETATLINE_NOT__1) == GETATLINE_NOT__1)
				getAtLine = in.readFloat();
			if ((attr & GETATCOL_NOT__1 ) ==GETATCOL_NOT__1)
				getAtColumn = in.readFloat();
			if ((attr & ATLINECV_TRUE) == ATLINECV_TRUE)
				atLineCV = true;
			if ((attr & ATCOLUMNCV_TRUE) == ATCOLUMNCV_TRUE)
				atColumnCV = true;
			if ((attr & CHANGEATLINE_TRUE) == CHANGEATLINE_TRUE)
				changeAtLine = true;
			if ((attr & CHANGEATCOLUMN_TRUE) == CHANGEATCOLUMN_TRUE)
				changeAtColumn = true;
			if ((attr & ATLINEINPIXEL_TRUE) == ATLINEINPIXEL_TRUE)
				atLineInPixel = true;
			if ((attr & ATCOLUMNINPIXEL_TRUE) == ATCOLUMNINPIXEL_TRUE)
				atColumnInPixel = true;
			if ((attr & AUTOADVANCINGLINE_TRUE) == AUTOADVANCINGLINE_TRUE)
				autoadvancingline = true;
			if ((attr & NOADVANCING_TRUE) == NOADVANCING_TRUE)
				noadvancing = true;
			if ((attr & ISINTOOLBAR_TRUE) == ISINTOOLBAR_TRUE)
				isInToolBar = true;
			if ((attr & HAVEADDSUBLINE_TRUE) == HAVEADDSUBLINE_TRUE)
				addsublines = in.readFloat();
			if ((attr & HAVEADDSUBCOL_TRUE) == HAVEADDSUBCOL_TRUE)
				addsubcolumns = in.readFloat();
			if ((attr & HAVERELOCLINECOL_TRUE) == HAVERELOCLINECOL_TRUE)
			{
				relocAtLine = in.readFloat();
				relocAtColumn = in.readFloat();
			}
			if ((attr & HAVESWLINECOL_TRUE) == HAVESWLINECOL_TRUE)
			{
				parentSWgetAtLine = in.readFloat();
				parentSWgetAtColumn = in.readFloat();
			}
		}

	}

    public void writeExternal(ObjectOutput out)throws IOException
    {
    	super.writeExternal(out);
		// Example: getAtLine 3.5, getAtColumn -1, atLineCV true, relocAtColumn 2, other floats 0
		// and other booleans false gives mask 0x2000|0x0001|0x0800 = 0x2801, followed by floats
		// 3.5, 0.0 (relocAtLine) and 2.0.
		short attr = 0;

		if (getAtLine >= 0)
			attr |= GETATLINE_NOT__1;
		if (getAtColumn >= 0)
			attr |= GETATCOL_NOT__1;
		if (atLineCV)
			attr |= ATLINECV_TRUE;
		if (atColumnCV)
			attr |= ATCOLUMNCV_TRUE;
		if (changeAtLine)
			attr |= CHANGEATLINE_TRUE;
		if (changeAtColumn)
			attr |= CHANGEATCOLUMN_TRUE;
		if (atLineInPixel)
			attr |= ATLINEINPIXEL_TRUE;
		if (atColumnInPixel)
			attr |= ATCOLUMNINPIXEL_TRUE;
		if (autoadvancingline)
			attr |= AUTOADVANCINGLINE_TRUE;
		if (noadvancing)
			attr |= NOADVANCING_TRUE;
		if (isInToolBar)
			attr |= ISINTOOLBAR_TRUE;
		if (addsublines != 0.0)
			attr |= HAVEADDSUBLINE_TRUE;
		if (addsubcolumns != 0.0)
			attr |= HAVEADDSUBCOL_TRUE;
		// Both members of a pair are written when either is nonzero, so (0, 4) still writes the 0.
		if (relocAtLine != 0.0 || relocAtColumn != 0.0)
			attr |= HAVERELOCLINECOL_TRUE;
		if (parentSWgetAtLine != 0.0 || parentSWgetAtColumn != 0.0)
			attr |= HAVESWLINECOL_TRUE;
		 // mandatory section

		out.writeShort(attr);
	  // optional section
		if (getAtLine >= 0)
			out.writeFloat(getAtLine);
		if (getAtColumn >= 0)
			out.writeFloat(getAtColumn);
		if (addsublines != 0.0)
			out.writeFloat(addsublines);
		if (addsubcolumns != 0.0)
			out.writeFloat(addsubcolumns);
		if (relocAtLine != 0.0 || relocAtColumn != 0.0)
		{
			out.writeFloat(relocAtLine);
			out.writeFloat(relocAtColumn);
		}
		if (parentSWgetAtLine != 0.0 || parentSWgetAtColumn != 0.0)
		{
			out.writeFloat(parentSWgetAtLine);
			out.writeFloat(parentSWgetAtColumn);
		}
    }

	/**
	 * Compares only this class's seventeen fields with ==; a null argument gives false, and floats
	 * match by value, so 0.0 equals -0.0.
	 */
	public boolean isEqual(ParamElementLocation pl) 
	{
		return pl != null && 
			getAtLine == pl.getAtLine &&
			getAtColumn == pl.getAtColumn &&
			addsublines == pl.addsublines &&
			addsubcolumns == pl.addsubcolumns &&
			relocAtLine == pl.relocAtLine &&
			relocAtColumn == pl.relocAtColumn &&
			parentSWgetAtLine == pl.parentSWgetAtLine &&
			parentSWgetAtColumn == pl.parentSWgetAtColumn &&
			atLineCV == pl.atLineCV &&
			atColumnCV == pl.atColumnCV &&
			changeAtLine == pl.changeAtLine &&
			changeAtColumn == pl.changeAtColumn &&
			atLineInPixel == pl.atLineInPixel &&
			atColumnInPixel == pl.atColumnInPixel &&
			autoadvancingline == pl.autoadvancingline &&
			noadvancing == pl.noadvancing &&
			isInToolBar == pl.isInToolBar;
	}

	/**
	 * Copies the location values into pl and does nothing when pl is null.
	 */
	public void copyinto(ParamElementLocation pl)
	{
		if (pl != null)
		{
			// Only this class's fields are copied; pl keeps its own inherited ParamVElement
			// values.
			pl.getAtLine = getAtLine;
			pl.getAtColumn = getAtColumn;
			pl.addsublines = addsublines;
			pl.addsubcolumns = addsubcolumns;
			pl.relocAtLine = relocAtLine;
			pl.relocAtColumn = relocAtColumn;
			pl.parentSWgetAtLine = parentSWgetAtLine;
			pl.parentSWgetAtColumn = parentSWgetAtColumn;
			pl.atLineCV = atLineCV;
			pl.atColumnCV = atColumnCV;
			pl.changeAtLine = changeAtLine;
			pl.changeAtColumn = changeAtColumn;
			pl.atLineInPixel = atLineInPixel;
			pl.atColumnInPixel = atColumnInPixel;
			pl.autoadvancingline = autoadvancingline;
			pl.noadvancing = noadvancing;
			pl.isInToolBar = isInToolBar;
		}
	}
}
