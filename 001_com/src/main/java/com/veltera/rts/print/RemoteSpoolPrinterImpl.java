package com.veltera.rts.print;

import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.ClientRemoteObject;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.util.Hashtable;

public class RemoteSpoolPrinterImpl extends ClientRemoteObject
		implements RemoteSpoolPrinter {

	public final transient String rcsid = "$Id: RemoteSpoolPrinterImpl.java,v 1.17 2008/11/10 15:47:29 jsmith Exp $";

	private static final long serialVersionUID = 6467346732782L;

	/**
	 * Factory whose client resolves theObject; the no-argument constructor leaves it null, and
	 * get() dereferences it.
	 */
	private AbstractGuiFactoryImpl gf;

	public RemoteSpoolPrinterImpl() throws IOException {
	}

	public RemoteSpoolPrinterImpl(AbstractGuiFactoryImpl gf) throws IOException {
		this.gf = gf;
	}
	
	/**
	 * objId goes into the inherited theObject, which get() uses as the registry key for the target
	 * printer.
	 */
	public RemoteSpoolPrinterImpl(AbstractGuiFactoryImpl gf,int objId) throws IOException {
		this(gf);
		theObject = objId;
	}
	
	/**
	 * The target is resolved again on every call rather than cached, so once the id no longer maps
	 * to an object, later calls fall through to their fallbacks. The cast throws
	 * ClassCastException if the id maps to an object that is not a SpoolPrinter.
	 */
	private SpoolPrinter get() {
		return (SpoolPrinter)gf.getClient().getId(theObject);
	}

	/**
	 * Returns false when no target is resolved, the same value a failed setup on the target would
	 * give.
	 */
	public boolean setup() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.setup();
		}
		return false;
	}

	public void setFont(Hashtable attrs) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setFont(attrs);
		}
	}

	public void setFont(int fontId) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setFont(fontId);
		}
	}

	/**
	 * Returns null when no target is resolved.
	 */
	public Point getPageLayout(Hashtable attrs) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getPageLayout(attrs);
		}
		return null;
	}

	public void setMargins(double top, double bottom, double left,
			double right, int type) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setMargins(top, bottom, left, right, type);
		}
	}

	public void setColor(int red, int green, int blue) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setColor(red, green, blue);
		}
	}

	public void setLinesPerPage(int lines) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setLinesPerPage(lines);
		}
	}

	public void printBitmap(int imageId, double row, double col, int locType,
			double height, double width, int sizeType) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.printBitmap(imageId, row, col, locType, height, width, sizeType);
		}
	}

	public void drawGraph(int shape, double startX, double startY,
			double stopX, double stopY, int type) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.drawGraph(shape, startX, startY, stopX, stopY, type);
		}
	}

	/**
	 * The components are combined into a java.awt.Color, whose constructor throws
	 * IllegalArgumentException for any component outside 0 to 255, for example red = 256.
	 */
	public void setGraphPen(int style, double width, int red, int green,
			int blue) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setGraphPen(style, width, new Color(red, green, blue));
		}
	}

	public void setGraphBrush(int style, int red, int green, int blue)
			throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setGraphBrush(style, new Color(red, green, blue));
		}
	}

	public void setDataColumns(int[] cols) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setDataColumns(cols);
		}
	}

	public void setPageColumn(boolean pComma, double start, double indent,
			double separation, int fontId, int unit, char align,
			boolean transparency) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setPageColumn(pComma, start, indent, separation, fontId, unit,
					align, transparency);
		}
	}

	public void clearPageColumn() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.clearPageColumn();
		}
	}

	public void setCursor(double startX, double startY, double[] stopX,
			double[] stopY, int type, int shape) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setCursor(startX, startY, stopX, stopY, type, shape);
		}
	}

	/**
	 * -1 stands for "no target resolved" here and in the other int queries below (getCurrPrinter,
	 * getPrinterNumber, getColorSupport, getCurrOrientation, getCurrCopies).
	 */
	public int getNoPrinters() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getNoPrinters();
		}
		return -1;
	}

	public int getCurrPrinter() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getCurrPrinter();
		}
		return -1;
	}

	public int[][] getMedia4Printer(String prnName) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getMedia4Printer(prnName);
		}
		return null;
	}

	public boolean setPrinter(String pr) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.setPrinter(pr);
		}
		return false;
	}

	public boolean setPrinter(int nr) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.setPrinter(nr);
		}
		return false;
	}

	public void setOrientation(int or) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setOrientation(or);
		}
	}

	public void setQuality(int qu) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setQuality(qu);
		}
	}

	public void setJobName(String jn) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setJobName(jn);
		}
	}

	public String getPrinterName(int idx) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getPrinterName(idx);
		}
		return null;
	}

	public int getPrinterNumber(String st) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getPrinterNumber(st);
		}
		return -1;
	}

	public String getPrinterURI(int idx) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getPrinterURI(idx);
		}
		return null;
	}

	public boolean isPrinterDefault(int idx) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.isPrinterDefault(idx);
		}
		return false;
	}

	public int getColorSupport(int idx) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getColorSupport(idx);
		}
		return -1;
	}

	public int getCurrOrientation() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getCurrOrientation();
		}
		return -1;
	}

	public int getCurrCopies() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getCurrCopies();
		}
		return -1;
	}

	public void setCurrCopies(int c) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.setCurrCopies(c);
		}
	}

	public String getJobName() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.getJobName();
		}
		return null;
	}

	/**
	 * Unlike most methods here, this and setMediaTray declare no IOException.
	 */
	public boolean setMediaSize(int n) {
		SpoolPrinter s;
		if ((s = get()) != null) {
			return s.setMediaSize(n);
		}
		return false;
	}

	public boolean setMediaTray(int n) {
		SpoolPrinter s;
		if ((s = get()) != null) {
			return s.setMediaTray(n);
		}
		return false;
	}

	/**
	 * Always false, even when no target is resolved.
	 */
	public boolean isServerSide() {
		return false;
	}

	public void setAttribute(String key, String value) throws IOException {
		SpoolPrinter s;
		if ((s = get()) != null) {
			s.setAttribute(key, value);
		}
	}

	/**
	 * Falls back to true, unlike the other boolean queries, which fall back to false.
	 */
	public boolean hasPrinted() throws IOException {
		SpoolPrinter s;
		if ((s = get()) != null) {
			return s.hasPrinted();
		}
		return true;
	}

	public void cancelJob() throws IOException {
		SpoolPrinter s;
		if ((s = get()) != null) {
			s.cancelJob();
		}
		
	}
	
	/**
	 * The target reports a failure as a returned IOException rather than a thrown one; a null
	 * result can come either from the target or from a missing target.
	 */
	public IOException printAndClose() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			return s.printAndClose();
		}
		return null;
	}

	public void close() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.close();
		}
	}

	public void flush() throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.flush();
		}
	}

	public void write(char[] b) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.write(b);
		}
	}

	public void write(char[] b, int off, int len) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.write(b,off,len);
		}
	}

	/**
	 * Covers the whole array by delegating with offset 0 and b.length, so a null b throws
	 * NullPointerException before any lookup.
	 */
	public void writeBytes(byte[] b) throws IOException {
		writeBytes(b,0,b.length);
	}

	public void writeBytes(byte[] b, int off, int len) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.writeBytes(b, off, len);
		}
	}

	public void write(int c) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.write(c);
		}
	}

	public void write(byte[] b) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.write(b);
		}
	}

	public void write(byte[] b, int off, int len) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.write(b, off, len);
		}
	}

	/**
	 * Separate from write(int), so a byte argument is forwarded to the target's byte overload
	 * rather than widened.
	 */
	public void write(byte c) throws IOException {
		SpoolPrinter s = null;
		if ((s = get()) != null) {
			s.write(c);
		}
	}
	
}
