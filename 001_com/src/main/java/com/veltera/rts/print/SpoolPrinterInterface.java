package com.veltera.rts.print;

import java.awt.Point;
import java.io.IOException;
import java.util.Hashtable;

/**
 * What a print file and WIN$PRINTER call on a spool printer: LocalSpoolPrinter (the buffering
 * front), ServerSpoolPrinter (server side) and RemoteSpoolPrinter (the client's printer reached
 * through the GUI factory).
 */
public interface SpoolPrinterInterface {

	/**
	 * Every method may throw IOException. For RemoteSpoolPrinter the call travels through the GUI
	 * factory to the client.
	 */
	public boolean setup() throws IOException;

	public void setFont(Hashtable attrs) throws IOException;

	/**
	 * Takes a font id, where the Hashtable form takes font attributes.
	 */
	public void setFont(int fontId) throws IOException;

	public Point getPageLayout(Hashtable attrs) throws IOException;

	public void setMargins(double top, double bottom, double left,
			double right, int type) throws IOException;

	public void setColor(int red, int green, int blue) throws IOException;

	public void setLinesPerPage(int lines) throws IOException;

	public void printBitmap(int imageId, double row, double col, int locType,
			double height, double width, int sizeType) throws IOException;

	public void drawGraph(int shape, double startX, double startY,
			double stopX, double stopY, int type) throws IOException;

	/**
	 * The color arrives as separate red, green and blue parts, as in setColor and setGraphBrush.
	 */
	public void setGraphPen(int style, double width, int red, int green,
			int blue) throws IOException;

	public void setGraphBrush(int style, int red, int green, int blue)
			throws IOException;

	public void setDataColumns(int[] cols) throws IOException;

	/**
	 * Takes the font as an id, like setFont(int).
	 */
	public void setPageColumn(boolean pComma, double start, double indent,
			double separation, int fontId, int unit, char align,
			boolean transparency) throws IOException;

	public void clearPageColumn() throws IOException;

	public void setCursor(double startX, double startY, double[] stopX,
			double[] stopY, int type, int shape) throws IOException;

	public int getNoPrinters() throws IOException;

	public int getCurrPrinter() throws IOException;

	public int[][] getMedia4Printer(String prnName) throws IOException;

	/**
	 * The printer is chosen by name here and by number in the int form.
	 */
	public boolean setPrinter(String pr) throws IOException;

	public boolean setPrinter(int nr) throws IOException;

	public void setOrientation(int or) throws IOException;

	public void setQuality(int qu) throws IOException;

	public void setJobName(String jn) throws IOException;

	public String getPrinterName(int idx) throws IOException;

	public int getPrinterNumber(String st) throws IOException;

	public String getPrinterURI(int idx) throws IOException;

	public boolean isPrinterDefault(int idx) throws IOException;

	public int getColorSupport(int idx) throws IOException;

	public int getCurrOrientation() throws IOException;

	public int getCurrCopies() throws IOException;

	public void setCurrCopies(int c) throws IOException;

	public String getJobName() throws IOException;

	public boolean setMediaSize(int n) throws IOException;

	public boolean setMediaTray(int n) throws IOException;

	public boolean isServerSide() throws IOException;

	public void setAttribute(String key, String value) throws IOException;

	public boolean hasPrinted() throws IOException;

	public void cancelJob() throws IOException;

	/**
	 * Prints what was spooled and closes the job; returns the printer's error instead of
	 * throwing it.
	 */
	public IOException printAndClose() throws IOException;

	public void close() throws IOException;

	public void flush() throws IOException;

	public void write(char[] b) throws IOException;

	public void write(char[] b, int off, int len) throws IOException;

	public void writeBytes(byte[] b) throws IOException;

	public void writeBytes(byte[] b, int off, int len) throws IOException;

	public void write(int c) throws IOException;

	public void write(byte[] b) throws IOException;

	public void write(byte[] b, int off, int len) throws IOException;

	public void write(byte c) throws IOException;

}
