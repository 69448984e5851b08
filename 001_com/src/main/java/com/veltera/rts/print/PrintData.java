/*
 * Draws a text item on a print page, either as one run at the pen or as character ranges laid out
 * in page columns. print takes the plain path when the context has neither page columns nor data
 * columns. Otherwise the column path pairs data column ends with page columns and hands each slice
 * to printColumn for trimming, alignment and truncation at the column's edge. testPrint runs the
 * same logic with a null Graphics2D, so only the fit check and pen movement happen. Data carries
 * the text and, when built from bytes, the raw bytes, and stores both the same way for the command
 * file and for Java serialization.
 */
package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.types.CobolVar;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Define a print command.
 */

abstract public class PrintData extends PrintCommand {

    /** Per la identificazione del file da RCS */
	public final String rcsid = "$Id$"; //$NON-NLS-1$


	/**
	 * length counts bytes when bytes are present, else characters, so column positions index bytes
	 * for byte-built data.
	 */
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		static final String encoding = CobolVar.encoding;
		private String text;
		private byte[] bytes;
		
		public Data(String text) {
			this.text = text;
		}
		
		/**
		 * text is decoded from the bytes with the shared encoding so both views exist; an
		 * unsupported encoding leaves text empty while bytes stay set.
		 */
		public Data(byte[] bytes) {
			this.bytes = bytes;
			try {
				this.text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				this.text = ""; //$NON-NLS-1$
				//TODO forza charset
			}
		}
		
		public Data(RandomAccessFile inOut) throws IOException {
			read(inOut);
		}
		
		public String getText() {
			return text;
		}
		
		public byte[] getBytes() {
			return bytes;
		}
		
		public String toString() {
			return text;
		}
		
		public int length() {
			return bytes != null ? bytes.length : text.length();
		}
		
		private void writeObject(ObjectOutputStream out) throws IOException {
			write(out);
        }
		
		/**
		 * Layout is a boolean flag, then either an int length and that many bytes, or the text via
		 * writeUTF; read mirrors this order, so the two must change together. writeUTF throws for
		 * text whose modified UTF-8 form exceeds 65535 bytes.
		 */
		private void write(DataOutput out) throws IOException {
			out.writeBoolean(bytes != null);
			if (bytes != null) {
				out.writeInt(bytes.length);
				for (int i = 0; i < bytes.length; i++) {
					out.writeByte(bytes[i]);
				}
			} else {
				out.writeUTF(text);
			}
		}
		
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			read(in);
        }
	    
		/**
		 * After reading raw bytes the text is rebuilt from them, as the byte constructor does.
		 */
		private void read(DataInput in) throws IOException, ClassNotFoundException {
			boolean isBytes = in.readBoolean();
			if (isBytes) {
				bytes = new byte[in.readInt()];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = in.readByte();
				}
				try {
					text = new String(bytes, encoding);
				} catch (UnsupportedEncodingException e) {
					//TODO forza charset
					text = ""; //$NON-NLS-1$
				}
			} else {
				text = in.readUTF();
			}
		}
		
		
		public void write(RandomAccessFile inOut) throws IOException {
			write((DataOutput) inOut);
		}
		
		public void read(RandomAccessFile inOut) throws IOException {
			try {
				read((DataInput) inOut);
			} catch (ClassNotFoundException e) {
				// should not occur;
			}	
		}
		
	}

	protected Data data;

	protected int len;

	public PrintData(GuiFactory gf, Data data, int code) {
		super(gf, code);
		this.data = data;
		len = this.data.length();
	}

	public PrintData(GuiFactory gf, RandomAccessFile inOut, int code)
			throws IOException {
		super(gf, code);
		data = new Data(inOut);
		len = data.length();
	}

	void toFile(RandomAccessFile inOut) throws IOException {
		data.write(inOut);
	}

	/**
	 * Dry run with null graphics: nothing is drawn, but pen.x still advances exactly as in a real
	 * print.
	 */
	public boolean testPrint(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		return print(pc, null, pf);
	}

	public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		if (pc.pgCols == null && pc.dataCols == null)
			return printPlain(pc, g2d, pf);
		else
			return printColumns(pc, g2d, pf);
	}

	public boolean printPlain(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		/*
		 * REVISIT don't use Text Layout
		 */
		TextLayout layout = new TextLayout(data.text, pc.font,
				pc.frc);
		// Fails when the line bottom (pen.y plus ascent, descent and leading) passes the imageable
		// height beyond the tolerance; nothing is drawn and the pen is not moved.
		if (gtAtTolerance(pc.pen.y + layout.getAscent() + layout.getDescent()
				+ layout.getLeading(), pf.getImageableHeight()))
			return false; // if not enough space
		if (g2d != null) {
			g2d.setFont(pc.font);
			// pen.y is the top of the line, so the baseline is pen.y plus the ascent.
			g2d.drawString(data.text, pc.pen.x, pc.pen.y + layout.getAscent());
		}
		// Only x advances; moving down is left to PrintNewLine.
		pc.pen.x += layout.getAdvance();
		return true;
	}

	public boolean printColumns(PrintContext pc, Graphics2D g2d, PageFormat pf) {
		/*
		 * REVISIT don't use Text Layout
		 */
		TextLayout layout = new TextLayout(data.text, pc.font,
				pc.frc);
		if (gtAtTolerance(pc.pen.y + layout.getAscent() + layout.getDescent()
				+ layout.getLeading(), pf.getImageableHeight()))
			return false; // if not enough space

		// Move to the baseline for the column draws; undone below so pen.y stays at the line top.
		pc.pen.y += layout.getAscent();

		if (g2d != null) {
			// start and end are 1-based positions, end exclusive. Example: dataCols {10, 20} with
			// three page columns gives slices 1-9, 10-19 and 20 onward, the last end defaulting to
			// 9999 because dataCols has no third entry.
			int start = 1;
			int end = 9999;
			if (pc.pgCols == null) {
				// With data columns only, the first entry ends the single slice, drawn at pen.x
				// with no column layout.
				end = pc.dataCols[0];
				printColumn(pc, g2d, pf, start, end, null,null);
			} else
				for (int i = 0 ; i < pc.pgCols.length; i++) {
					try {
						// A missing dataCols array or entry means the slice runs to the end of the
						// text.
						end = pc.dataCols[i];
					} catch (NullPointerException ex) {
						end = 9999;
					} catch (ArrayIndexOutOfBoundsException ex) {
						end = 9999;
					}
					PageColumn nxtCol;
					try {
						// The next page column, if any, bounds this column's right edge in
						// endColumn.
						nxtCol = pc.pgCols[i + 1];
					} catch (NullPointerException ex) {
						nxtCol = null;
					} catch (ArrayIndexOutOfBoundsException ex) {
						nxtCol = null;
					}
					// A data column end not past start skips this page column and leaves start
					// unchanged.
					if (end > start) {
						printColumn(pc, g2d, pf, start, end, pc.pgCols[i],nxtCol);
						start = end;
					}
					
				}
		}
		pc.pen.y -= layout.getAscent();
		pc.pen.x += layout.getAdvance();
		return true;
	}

	public boolean printColumn(PrintContext pc, Graphics2D g2d, PageFormat pf,
			int start, int end, PageColumn clm, PageColumn nxtCol) {

		int textLen = data.length();
		// The result is ignored by printColumns; false only marks a slice starting past the text
		// or empty.
		if (start > textLen || start >= end)
			return false; // skip empty parts
		double x = pc.pen.x;
		double y = pc.pen.y;
		Font font = pc.font;
		String strToPrint;
		float indent = 0;
		float pSeparation = 0;
		char align = ' ';
	
		boolean tranparency = true;
		double factor = 1;
		if (clm != null) {
			if (clm.getFont() != null)
				font = clm.getFont();
			factor = getFactor(clm.getUnit(), font, pc.frc);
			// With a page column, x is absolute: its start plus indent, both scaled by the unit
			// factor, ignoring pen.x.
			x = clm.getStart() * factor + clm.getIndent() * factor;
		}
		// The slice runs from start-1 to the end of the data when end lies beyond it, else covers
		// end-start units; byte data is sliced in bytes and then decoded.
		if (textLen < end)
		    if (data.bytes != null) {
		        try {
                    strToPrint = new String(data.bytes, start-1, data.bytes.length - start + 1, Data.encoding);
                } catch (UnsupportedEncodingException e) {
                    strToPrint = ""; //$NON-NLS-1$
                }
		    } else
		        strToPrint = data.text.substring(start-1);
		else if (data.bytes != null) {
		    try {
                strToPrint = new String(data.bytes, start-1, end - start, Data.encoding);
            } catch (UnsupportedEncodingException e) {
                strToPrint = ""; //$NON-NLS-1$
            }
		} else
		    strToPrint = data.text.substring(start-1, end-1);
		double devEnd = 0;
		if (clm != null) {
			switch (clm.getAlign()) {
			case 'L':
			case 'C':
			case 'R':
			case 'S':
			case 'D':
				// These alignments trim spaces; an all-blank slice becomes one space so a
				// TextLayout can still be built, since TextLayout rejects an empty string.
				strToPrint = strToPrint.trim();
				if (strToPrint.length() == 0)
					strToPrint = " "; //$NON-NLS-1$
				break;
			}
			int dpIdx;
			String decPart;
			TextLayout layout;
			switch (align = clm.getAlign()) {
			case 'L':
			    layout = new TextLayout(strToPrint, font,
						pc.frc);
				// Trailing characters are dropped until the text overshoots devEnd by at most one
				// unit, keeping at least one character.
				devEnd = endColumn(pc, pf, clm, nxtCol, factor);
				/* REVISIT: For the moment just cut the end of printed text */
				while (x + layout.getAdvance() - devEnd > 1
						&& strToPrint.length() > 1) {
					strToPrint = strToPrint.substring(0, strToPrint.length() - 1);
					layout = new TextLayout(strToPrint, font, pc.frc);
				}
				g2d.setFont(font);
				g2d.drawString(strToPrint, (float) x, (float) y);
				return true;
			case 'R':
				break;
			case 'C':
				layout = new TextLayout(strToPrint, font, pc.frc);
				devEnd = endColumn(pc, pf, clm, nxtCol, factor);
				/* REVISIT: For the moment just cut the end of printed text */
				while (x + layout.getAdvance() - devEnd > 1 && strToPrint.length() > 1) {
					strToPrint = strToPrint.substring(0, strToPrint.length() - 1);
					layout = new TextLayout(strToPrint, font, pc.frc);
				}
				// Centres the truncated text in the space between x and devEnd.
				x += (devEnd - x - layout.getAdvance()) / 2;
				g2d.setFont(font);
				g2d.drawString(strToPrint, (float) x, (float) y);
				return true;
			case 'D':
			case 'S':
				// The integer part is right-aligned to end at devEnd and the decimal part is drawn
				// from devEnd into the separation gap. Example: "12.345" with 'D' draws "12."
				// ending at devEnd and "345" starting there; 'S' puts a space in place of the
				// point.
				char dp = clm.getPComma() ? ',' : '.';
				dpIdx = strToPrint.indexOf(dp);
				if (dpIdx >= 0 && dpIdx + 1 < strToPrint.length()) {
					decPart = strToPrint.substring(dpIdx + 1);
					double sepEdge = clm.getSeparation() * factor;

					layout = new TextLayout(decPart, font, pc.frc);
					/* Put away final part of strings that does not fit */
					while (layout.getAdvance() - sepEdge > 1 && decPart.length() > 1) {
						decPart = decPart.substring(0, decPart.length() - 1);
						layout = new TextLayout(decPart, font, pc.frc);
					}
					if (align == 'S')
						strToPrint = strToPrint.substring(0, dpIdx) + " ";
					else
						strToPrint = strToPrint.substring(0, dpIdx + 1);
					// If even one decimal character is wider than the gap by more than one unit,
					// the decimal part is not drawn and only the integer part is placed.
					if (layout.getAdvance() - sepEdge > 1)
						break;
					devEnd = endColumn(pc, pf, clm, nxtCol, factor);
					g2d.setFont(font);
					g2d.drawString(decPart, (float) devEnd, (float) y);
				}
				break;
			// Any other alignment draws the untrimmed slice at x with no fitting.
			default:
				layout = new TextLayout(strToPrint, font, pc.frc);
				g2d.setFont(font);
				g2d.drawString(strToPrint, (float) x, (float) y);
				return true;
			}
			/* right alignment: cut the start of the text that does not fit */
			layout = new TextLayout(strToPrint, font, pc.frc);
			devEnd = endColumn(pc, pf, clm, nxtCol, factor);
			// Right alignment drops leading characters until the text fits, then sets x so the
			// text ends at devEnd.
			while (x + layout.getAdvance() - devEnd > 1 && strToPrint.length() > 1) {
				strToPrint = strToPrint.substring(1, strToPrint.length());
				layout = new TextLayout(strToPrint, font, pc.frc);
			}
			x = devEnd - layout.getAdvance();
		} else
			new TextLayout(strToPrint, font, pc.frc);
		g2d.setFont(font);
		g2d.drawString(strToPrint, (float) x, (float) y);
		return true;
	}

	/**
	 * Calculate le end of a column that have no sep. at right side (the end of
	 * column)
	 */
	private static double endColumn(PrintContext pc, PageFormat pf,
			PageColumn clm, PageColumn nxtCol, double factor) {
		double result;
		// The next column's start is scaled with its own unit and font, falling back to the
		// context font. Example: next start 40, separation 2, both factors 1, gives an edge at 38.
		if (nxtCol != null) {
			double nxtStart = nxtCol.getStart()
					* getFactor(nxtCol.getUnit(),
							nxtCol.getFont() == null ? pc.font : nxtCol
									.getFont(), pc.frc);
			result = nxtStart - clm.getSeparation() * factor;
		} else
			result = pf.getImageableWidth() - clm.getSeparation() * factor;
		return result;
	}

	/**
	 * Return the factor to transform units in point size.
	 */
	private static double getFactor(int unit, Font font, FontRenderContext frc) {
		double result;
		// Unit 1 scales by the advance of "0" in the font, so positions count character cells;
		// units 2 and 3 use fixed multipliers; any other unit leaves values unscaled.
		switch (unit) 
		{
		case 1:
			TextLayout cell = new TextLayout("0", font, frc); //$NON-NLS-1$
			result = cell.getAdvance();
			break;
		case 2:
			result = 72;
			break;
		case 3:
			result = 28.34645652770996;
			break;
		default:
			result = 1;
		}
		return result;
	}

}
