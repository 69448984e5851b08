/*
 * Describes sizes and lines, their get counterparts, four unit booleans, a change flag, three
 * optional lengths and an optional title, and streams them compactly. writeExternal first writes a
 * short bit mask telling which parts follow and then writes only those parts; readExternal decodes
 * the same mask in the same order. A get value equal to its base value is sent as a single flag
 * instead of a second float. isEqual and copyinto compare or copy every field, title included.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementSize extends ParamVElement implements Externalizable {
	public final String rcsid = "$Id: ParamElementSize.java,v 1.1 2007/10/08 14:56:14 jdoe Exp $";
	private static final long serialVersionUID = 64736743674864783L;

	/**
	 * The flags sum to 32767, so every non-empty mask is positive as a short, which the reader's
	 * attr > 0 test relies on.
	 */
	private static final int	SIZES_SET			= 1;
	private static final int	LINES_SET			= 2;
	private static final int	GETSIZES_SET		= 4;
	private static final int	GETLINES_SET		= 8;
	private static final int	SIZESINPIXEL_TRUE	= 16;
	private static final int	LINESINPIXEL_TRUE	= 32;
	private static final int	SIZESINCELLS_TRUE	= 64;
	private static final int	LINESINCELLS_TRUE	= 128;
	private static final int	CHANGE_TRUE			= 256;
	private static final int	HAVE_CCOLEN			= 512;
	private static final int	HAVE_CCILEN			= 1024;
	private static final int	HAVE_CCPICLEN		= 2048;
	private static final int	HAVE_TITLE			= 4096;
	private static final int	SIZES_EQ_GET		= 8192;
	private static final int	LINES_EQ_GET		= 16384;

	public float	sizes;
	public float	lines;
	public float	getsizes;
	public float	getlines;
	public boolean	change;
	public boolean	sizesInPixel;
	public boolean	linesInPixel;
	public boolean	sizesInCells;
	public boolean	linesInCells;
	/**
	 * -1 marks an absent length, and only values above zero are streamed.
	 */
	public int		ccOlen		= -1;
	public int		ccIlen		= -1;
	public int		ccPIClen	= -1;
	public String	title		= null;

	public ParamElementSize() {
	}

	public ParamElementSize(short t) {
		super(t);
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		// Floats, booleans and title are reset so anything absent from the mask reads as zero,
		// false or null. The three lengths are not reset, so they keep their current values when
		// their bits are clear.
		sizes = 0f;
		lines = 0f;
		getsizes = 0f;
		getlines = 0f;
		change = false;
		sizesInPixel = false;
		linesInPixel = false;
		sizesInCells = false;
		linesInCells = false;
		title = null;
		short attr = in.readShort();
		// A zero mask carries no payload, so nothing further is read.
		if (attr > 0) {
			if ((attr & SIZES_SET) == SIZES_SET) {
				sizes = in.readFloat();
			}
			if ((attr & LINES_SET) == LINES_SET) {
				lines = in.readFloat();
			}
			if ((attr & GETSIZES_SET) == GETSIZES_SET) {
				getsizes = in.readFloat();
			}
			// The writer sets GETSIZES_SET only when getsizes differs from sizes, so with
			// SIZES_EQ_GET no float was sent and getsizes copies sizes. For example, a sizes of 12
			// sent once yields a getsizes of 12.
			if ((attr & SIZES_EQ_GET) == SIZES_EQ_GET) {
				getsizes = sizes;
			}
			if ((attr & GETLINES_SET) == GETLINES_SET) {
				getlines = in.readFloat();
			}
			if ((attr & LINES_EQ_GET) == LINES_EQ_GET) {
				getlines = lines;
			}
			if ((attr & CHANGE_TRUE) == CHANGE_TRUE) {
				change = true;
			}
			if ((attr & SIZESINPIXEL_TRUE) == SIZESINPIXEL_TRUE) {
				sizesInPixel = true;
			}
			if ((attr & LINESINPIXEL_TRUE) == LINESINPIXEL_TRUE) {
				linesInPixel = true;
			}
			if ((attr & SIZESINCELLS_TRUE) == SIZESINCELLS_TRUE) {
				sizesInCells = true;
			}
			if ((attr & LINESINCELLS_TRUE) == LINESINCELLS_TRUE) {
				linesInCells = true;
			}
			// The ints and title follow all four floats, matching the writer's order; the equality
			// and boolean checks in between read nothing.
			if ((attr & HAVE_CCOLEN) == HAVE_CCOLEN) {
				ccOlen = in.readInt();
			}
			if ((attr & HAVE_CCILEN) == HAVE_CCILEN) {
				ccIlen = in.readInt();
			}
			if ((attr & HAVE_CCPICLEN) == HAVE_CCPICLEN) {
				ccPIClen = in.readInt();
			}
			if ((attr & HAVE_TITLE) == HAVE_TITLE) {
				title = in.readUTF();
			}
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		short attr = 0;
		// Only positive sizes and lines are sent, so zero or negative ones arrive as 0.
		if (sizes > 0f) {
			attr |= SIZES_SET;
		}
		if (lines > 0f) {
			attr |= LINES_SET;
		}
		if (getsizes > 0f && getsizes != sizes) {
			attr |= GETSIZES_SET;
		}
		if (getlines > 0f && getlines != lines) {
			attr |= GETLINES_SET;
		}
		if (change) {
			attr |= CHANGE_TRUE;
		}
		if (sizesInPixel) {
			attr |= SIZESINPIXEL_TRUE;
		}
		if (linesInPixel) {
			attr |= LINESINPIXEL_TRUE;
		}
		if (sizesInCells) {
			attr |= SIZESINCELLS_TRUE;
		}
		if (linesInCells) {
			attr |= LINESINCELLS_TRUE;
		}
		// Set whenever the two are equal, zero included. For sizes 0 and getsizes 0 the reader
		// copies 0, the same as its reset value.
		if (sizes == getsizes) {
			attr |= SIZES_EQ_GET;
		}
		if (lines == getlines) {
			attr |= LINES_EQ_GET;
		}
		if (ccOlen > 0) {
			attr |= HAVE_CCOLEN;
		}
		if (ccIlen > 0) {
			attr |= HAVE_CCILEN;
		}
		if (ccPIClen > 0) {
			attr |= HAVE_CCPICLEN;
		}
		if (title != null) {
			attr |= HAVE_TITLE;
		}
		out.writeShort(attr);
		// Payload order must match the reader's: sizes, lines, getsizes, getlines, the three
		// lengths, then title, each under the same condition as its flag.
		if (sizes > 0) {
			out.writeFloat(sizes);
		}
		if (lines > 0) {
			out.writeFloat(lines);
		}
		if (getsizes > 0 && getsizes != sizes) {
			out.writeFloat(getsizes);
		}
		if (getlines > 0 && getlines != lines) {
			out.writeFloat(getlines);
		}
		if (ccOlen > 0) {
			out.writeInt(ccOlen);
		}
		if (ccIlen > 0) {
			out.writeInt(ccIlen);
		}
		if (ccPIClen > 0) {
			out.writeInt(ccPIClen);
		}
		if (title != null) {
			out.writeUTF(title);
		}
	}

	/**
	 * Compares all fields with those of ps.
	 */
	public boolean isEqual(ParamElementSize ps) {
		// Float fields are compared with ==, so NaN never matches and 0.0 matches -0.0. Titles
		// match when both are null or when they are equal.
		return ps != null && sizes == ps.sizes && lines == ps.lines && getsizes == ps.getsizes
			&& getlines == ps.getlines && change == ps.change
			&& sizesInPixel == ps.sizesInPixel && linesInPixel == ps.linesInPixel
			&& sizesInCells == ps.sizesInCells && linesInCells == ps.linesInCells
			&& ccOlen == ps.ccOlen && ccIlen == ps.ccIlen
			&& ccPIClen == ps.ccPIClen
			&& ( (title == null && ps.title == null)
			|| (title != null && ps.title != null && title
			.equals(ps.title)));
	}

	/**
	 * Copy this data into ps.
	 */
	public void copyinto(ParamElementSize ps) {
		// A null target is ignored, and title is shared by reference.
		if (ps != null) {
			ps.sizes = sizes;
			ps.lines = lines;
			ps.getsizes = getsizes;
			ps.getlines = getlines;
			ps.change = change;
			ps.sizesInPixel = sizesInPixel;
			ps.linesInPixel = linesInPixel;
			ps.sizesInCells = sizesInCells;
			ps.linesInCells = linesInCells;
			ps.ccOlen = ccOlen;
			ps.ccIlen = ccIlen;
			ps.ccPIClen = ccPIClen;
			ps.title = title;
		}
	}
}
