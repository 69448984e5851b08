package com.veltera.rts.print;

import com.veltera.gui.GuiFactory;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.rts.HandlesManager;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Defines a Print command object. These objects represent all needed infos to
 * print. Each PrintCommand has also methods to write/read this object in an
 * external file, so that a list of PrintCommand can be kept on file. Each
 * command performs the needed side effects on the print context, or/and
 * writes to the graph a String or a Bitmap or a graph and so on. <BR>
 * Note: Each class has two constructors. One reads from a file, the other
 * inits its data. Commands without a known code are written and read back
 * through Java serialization.
 */

public abstract class PrintCommand implements Serializable, RuntimeErrorsNumbers {

	/**
	 * Commands with a code outside the known list are stored as Java-serialized bytes in the spool
	 * file, and they must read back with this same class version.
	 */
	private static final long serialVersionUID = 1L;

	/** Per la identificazione del file da RCS */
	public final String rcsid = "$Id: PrintCommand.java,v 1.6 2008/02/20 10:08:12 devuser Exp $"; //$NON-NLS-1$

	/*
	 * Use a cmd variable to identify command actions
	 */
	private int cmd;

	/**
	 * Predefined commands
	 */

	protected static final int CMD_NOOP = 0;
	/**
	 * Each code is the first int of every record. The switch in read and the switch in write must
	 * list the same codes, or records go out of step.
	 */
	protected static final int CMD_PRINT_STRING = 1;
	protected static final int CMD_SET_FONT = 2;
	protected static final int CMD_SET_COLOR = 3;
	protected static final int CMD_PRINT_BITMAP = 4;
	protected static final int CMD_DRAW_GRAPH = 5;
	protected static final int CMD_SET_GRAPH_PEN = 6;
	protected static final int CMD_SET_GRAPH_BRUSH = 7;
	protected static final int CMD_SET_DATA_COLUMNS = 8;
	protected static final int CMD_SET_PAGE_COLUMNS = 9;
	protected static final int CMD_SET_NEW_PAGE = 10;
	protected static final int CMD_SET_CURSOR = 11;
	protected static final int CMD_SET_NEW_LINE = 12;
	protected static final int CMD_SET_LINES_PER_PAGE = 13;
	protected static final int CMD_PRINT_BITMAP_SRV = 14;
	protected static final int CMD_PRINT_BYTES = 15;

	/**
	 * This field is not serialized, so a command rebuilt through the default branch of read has gf
	 * set to null.
	 */
	protected transient AbstractGuiFactoryImpl gf;
	
	protected PrintCommand(GuiFactory gf) {
		this.gf = (AbstractGuiFactoryImpl) gf;
	}

	/**
	 * Costruttore
	 * 
	 * @param c
	 *            commando da compiere
	 */
	protected PrintCommand(GuiFactory gf, int c) {
		this.gf = (AbstractGuiFactoryImpl) gf;
		cmd = c;
	}

	/**
	 * Test if the operations needed in order to be sure this command can be
	 * done
	 * 
	 * @param pc
	 *            print context
	 * @param g2d
	 *            Graphic2D context, does nothing if null
	 * @param pf
	 *            page format
	 * 
	 * @return true if command can be executed, false to start new page
	 */
	abstract public boolean testPrint(PrintContext pc, Graphics2D g2d,
			PageFormat pf);

	/**
	 * Execute this command, perform given graph operations. The side effect of
	 * this function must set new pen.x and pen.y of pc to the next write
	 * position.
	 * 
	 * @param pc
	 *            print context
	 * @param g2d
	 *            Graphic2D context, does nothing if null
	 * @param pf
	 *            page format
	 * 
	 * @return true if command has been executed, false to start new page
	 */
	abstract public boolean print(PrintContext pc, Graphics2D g2d, PageFormat pf);

	/**
	 * Reads the code, then the matching constructor reads its own payload from the current file
	 * position. At end of file, readInt throws EOFException to the caller. A CMD_NOOP record reads
	 * back as null, the same value getNext returns at end of list.
	 */
	static PrintCommand read(GuiFactory gf, HandlesManager locHandles, RandomAccessFile inOut)
			throws IOException {
		PrintCommand result;
		int command = inOut.readInt();
		switch (command) {
		case CMD_NOOP:
			result = null;
			break;
		case CMD_PRINT_STRING:
			result = new PrintString(gf, inOut);
			break;
		case CMD_SET_FONT:
			result = new SetFont(gf, inOut);
			break;
		case CMD_SET_COLOR:
			result = new SetColor(gf, inOut);
			break;
		case CMD_PRINT_BITMAP:
			result = new PrintBitmap(gf, locHandles, inOut);
			break;
		case CMD_DRAW_GRAPH:
			result = new DrawGraph(gf, inOut);
			break;
		case CMD_SET_GRAPH_PEN:
			result = new SetGraphPen(gf, inOut);
			break;
		case CMD_SET_GRAPH_BRUSH:
			result = new SetGraphBrush(gf, inOut);
			break;
		case CMD_SET_DATA_COLUMNS:
			result = new SetDataColumns(gf, inOut);
			break;
		case CMD_SET_PAGE_COLUMNS:
			result = new SetPageColumns(gf, inOut);
			break;
		case CMD_SET_NEW_PAGE:
			result = new SetNewPage(gf, inOut);
			break;
		case CMD_SET_CURSOR:
			result = new SetCursor(gf, inOut);
			break;
		case CMD_SET_NEW_LINE:
			result = new PrintNewLine(gf, inOut);
			break;
		case CMD_PRINT_BITMAP_SRV:
			result = new PrintBitmapSrv(gf, inOut);
			break;
		case CMD_PRINT_BYTES:
			result = new PrintBytes(gf, inOut);
			break;
		default:
			// Unknown codes are stored as an int byte count followed by that many serialized
			// bytes, matching the default branch of write.
			byte data[] = new byte[inOut.readInt()];
			inOut.read(data);
			ObjectInputStream inp = new ObjectInputStream(
					new ByteArrayInputStream(data));
			try {
				result = (PrintCommand) inp.readObject();
			} catch (ClassNotFoundException e) {
				// A class missing at read time is reported as runtime error 3.
				throw new VelteraRuntimeException(
						3,
						" [" + e + "]");
			}
			break;
		}
		return result;
	}

	/**
	 * Writes the code first, then the payload at the current file position. The caller places the
	 * file pointer.
	 */
	static void write(PrintCommand pc, RandomAccessFile inOut)
			throws IOException {
		inOut.writeInt(pc.cmd);
		switch (pc.cmd) {
		case CMD_NOOP:
		case CMD_PRINT_STRING:
		case CMD_SET_FONT:
		case CMD_SET_COLOR:
		case CMD_PRINT_BITMAP:
		case CMD_DRAW_GRAPH:
		case CMD_SET_GRAPH_PEN:
		case CMD_SET_GRAPH_BRUSH:
		case CMD_SET_DATA_COLUMNS:
		case CMD_SET_PAGE_COLUMNS:
		case CMD_SET_NEW_PAGE:
		case CMD_SET_CURSOR:
		case CMD_SET_NEW_LINE:
		case CMD_PRINT_BITMAP_SRV:
		case CMD_PRINT_BYTES:
			// Every known code needs a subclass that overrides toFile, because the base version
			// throws.
			pc.toFile(inOut);
			break;
		default:
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(pc);
			byte[] data = bos.toByteArray();
			inOut.writeInt(data.length);
			inOut.write(data);
			break;
		}
	}

	/**
	 * Runs only when a known code is written by a class without its own toFile, and raises error 3
	 * naming that class.
	 */
	void toFile(RandomAccessFile inOut) throws IOException {
		throw new VelteraRuntimeException(
				3,
				" [" + this.getClass() + "]");
	}

	/**
	 * return the cells height of given font.
	 * 
	 * @param pc
	 *            current print context
	 * @param layout
	 *            the text layout
	 * @return the height of cell
	 */
	protected static float getCellHeight(PrintContext pc, TextLayout layout) {
		// A positive advancing value replaces the font's line height.
		if (pc.advancing > 0F)
			return pc.advancing;
		else
			return layout.getAscent() + layout.getDescent()
					+ layout.getLeading();
	}

	/**
	 * Check if given f is greater than given gt accepting an error tolerance
	 * 
	 * @param f
	 * @param gt
	 * @return true if f greater than gt increased by the tolerance
	 */
	final static boolean gtAtTolerance(float f, double gt) {
		// Uses a relative tolerance of 1e-6. For example, with gt = 720 the limit is 720.00072, so
		// f = 720.0005 still counts as fitting.
		return f > gt * 1.000001;
	}

}
