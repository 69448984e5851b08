/*
 * Carries two booleans, screen and get-at line and column, line and column offsets, a parent id
 * and a toolbar height, and streams them behind a short bit mask that says which parts follow. A
 * screen value of -99999 is sent as a flag alone. A get-at value equal to its screen value is sent
 * as a flag and copied back on reading. readExternal must decode the flags in the writer's order,
 * because the payload floats carry no tags.
 */
package com.veltera.gui;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ParamElementWindowLocation extends ParamVElement implements Externalizable {
  private static final long serialVersionUID = 6735473647364738L;
  public final String rcsid = "$Id: ParamElementWindowLocation.java,v 1.2 2007/11/06 16:24:04 jdoe Exp $";

  /**
   * The flags sum to 32763, so every non-empty mask is positive as a short, which the reader's
   * attr > 0 test relies on.
   */
  private static final int FIRSTDISPLAY_TRUE = 1;
  private static final int CHANGESCREENLC_TRUE = 2;
  private static final int SCREEN_LINE_INVALID = 8;
  private static final int SCREEN_COLUMN_INVALID = 16;
  private static final int GETATLINE_EQ_SCREEN_LINE = 32;
  private static final int GETATCOL_EQ_SCREEN_COL = 64;
  private static final int HAVE_ADD_SUB_LINE = 128;
  private static final int HAVE_ADD_SUB_COL = 256;
  private static final int HAVE_SCREEN_LINE = 512;
  private static final int HAVE_SCREEN_COL = 1024;
  private static final int HAVE_GET_AT_LINE = 2048;
  private static final int HAVE_GET_AT_COL = 4096;
  private static final int HAVE_PARENT_ID = 8192;
  private static final int HAVE_TOOLBARSHEIGHT = 16384;

  public boolean firstdisplay;
  public boolean changescreenlc;
  public float screenline;
  public float screencolumn;
  public float getatline;
  public float getatcolumn;
  public float add_sub_lines;
  public float add_sub_columns;
  public int parentid;
  public float toolbarsheight;

	public ParamElementWindowLocation() {
	}
	
	public ParamElementWindowLocation(short t) {
		super(t);
	}
	
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		short attr=in.readShort();
		// Only the booleans and parentid are reset; the float fields keep their current values
		// whenever their bits are clear.
		firstdisplay=false;
		changescreenlc=false;
		parentid=-1;
		if (attr > 0) {
			if ((attr & FIRSTDISPLAY_TRUE) == FIRSTDISPLAY_TRUE) {
				firstdisplay=true;
			}
			if ((attr & CHANGESCREENLC_TRUE) == CHANGESCREENLC_TRUE) {
				changescreenlc=true;
			}
			// The writer never sets both this flag and HAVE_SCREEN_LINE; here screenline becomes
			// -99999 without reading a float.
			if ((attr & SCREEN_LINE_INVALID) == SCREEN_LINE_INVALID) {
				screenline=-99999;
			} else if ((attr & HAVE_SCREEN_LINE) == HAVE_SCREEN_LINE) {
				screenline=in.readFloat();
			}
			if ((attr & SCREEN_COLUMN_INVALID) == SCREEN_COLUMN_INVALID) {
				screencolumn=-99999;
			} else if ((attr & HAVE_SCREEN_COL) == HAVE_SCREEN_COL) {
				screencolumn=in.readFloat();
			}
			// Must follow the screenline decoding so the copy sees the value just read or set to
			// -99999.
			if ((attr & GETATLINE_EQ_SCREEN_LINE) == GETATLINE_EQ_SCREEN_LINE) {
				getatline=screenline;
			} else if ((attr & HAVE_GET_AT_LINE) == HAVE_GET_AT_LINE) {
				getatline=in.readFloat();
			}
			if ((attr & GETATCOL_EQ_SCREEN_COL) == GETATCOL_EQ_SCREEN_COL) {
				getatcolumn=screencolumn;
			} else if ((attr & HAVE_GET_AT_COL) == HAVE_GET_AT_COL) {
				getatcolumn=in.readFloat();
			}
			if ((attr & HAVE_ADD_SUB_LINE) == HAVE_ADD_SUB_LINE) {
				add_sub_lines=in.readFloat();
			}
			if ((attr & HAVE_ADD_SUB_COL) == HAVE_ADD_SUB_COL) {
				add_sub_columns=in.readFloat();
			}
			if ((attr & HAVE_PARENT_ID) == HAVE_PARENT_ID) {
				parentid=in.readInt();
			}
			if ((attr & HAVE_TOOLBARSHEIGHT) == HAVE_TOOLBARSHEIGHT) {
				toolbarsheight=in.readFloat();
			}
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
                super.writeExternal(out);
		short attr=0;
		if (firstdisplay) {
			attr |= FIRSTDISPLAY_TRUE;
		}
		if (changescreenlc) {
			attr |= CHANGESCREENLC_TRUE;
		}
		// Zero and negative values other than -99999 set neither flag and are not sent.
		if (screenline==-99999) {
			attr |= SCREEN_LINE_INVALID;
		} else if (screenline > 0) {
			attr |= HAVE_SCREEN_LINE;
		}
		if (screencolumn==-99999) {
			attr |= SCREEN_COLUMN_INVALID;
		} else if (screencolumn > 0) {
			attr |= HAVE_SCREEN_COL;
		}
		// With screenline 5 and getatline 5, the mask gets HAVE_SCREEN_LINE plus
		// GETATLINE_EQ_SCREEN_LINE (544), one float 5 is written, and the reader restores both as
		// 5. A getatline of 7 would instead set HAVE_GET_AT_LINE and send a second float.
		if (getatline > 0) {
			if (getatline==screenline) {
				attr |= GETATLINE_EQ_SCREEN_LINE;
			} else {
				attr |= HAVE_GET_AT_LINE;
			}
		} else if (getatline==screenline && getatline==-99999) {
			attr |= GETATLINE_EQ_SCREEN_LINE;
		}
		if (getatcolumn > 0) {
			if (getatcolumn==screencolumn) {
				attr |= GETATCOL_EQ_SCREEN_COL;
			} else {
				attr |= HAVE_GET_AT_COL;
			}
		} else if (getatcolumn==screencolumn && getatcolumn==-99999) {
			attr |= GETATCOL_EQ_SCREEN_COL;
		}
		// Any non-zero offset, negative included, is sent.
		if (add_sub_lines!=0) {
			attr |= HAVE_ADD_SUB_LINE;
		}
		if (add_sub_columns!=0) {
			attr |= HAVE_ADD_SUB_COL;
		}
		// A negative parentid is left out and reads back as -1.
		if (parentid>=0) {
			attr |= HAVE_PARENT_ID;
		}
		if (toolbarsheight>0) {
			attr |= HAVE_TOOLBARSHEIGHT;
		}
		out.writeShort(attr);
		// Each float is written exactly when its HAVE flag was set above, in the same order the
		// reader consumes them.
		if (screenline>0 && screenline!=-99999) {
			out.writeFloat(screenline);
		}
		if (screencolumn>0 && screencolumn!=-99999) {
			out.writeFloat(screencolumn);
		}
		if (getatline>0 && getatline!=screenline) {
			out.writeFloat(getatline);
		}
		if (getatcolumn>0 && getatcolumn!=screencolumn) {
			out.writeFloat(getatcolumn);
		}
		if (add_sub_lines!=0) {
			out.writeFloat(add_sub_lines);
		}
		if (add_sub_columns!=0) {
			out.writeFloat(add_sub_columns);
		}
		if (parentid>=0) {
			out.writeInt(parentid);
		}
		if (toolbarsheight>0) {
			out.writeFloat(toolbarsheight);
		}
	}
}
