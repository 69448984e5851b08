/*
 * Declares the remote operations a caller can invoke on the GUI side, grouped by the section
 * comments: windows and message boxes, fonts, printing, console-style output and input, colours,
 * key and message mapping, screen metrics, images, files, multimedia, UI hints, status getters and
 * server commands. It extends the project's Remote type, and every operation declares
 * java.io.IOException except serverPrintDialog. Most methods return another remote handle
 * (RemoteContainer, RemoteFontComponent, RemoteSpoolPrinter, RemoteImage, RemoteFile, ClientCall)
 * rather than doing the work in one call. Values that cross the boundary, such as MouseInfo, carry
 * their own serialization.
 */
package com.veltera.gui;

import com.veltera.rmi.Remote;
import com.veltera.rts.print.RemoteSpoolPrinter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.io.IOException;
import java.util.Hashtable;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

public interface GuiFactory extends Remote {
	/**
	 * Revision-control identifier string; an interface field, so it is implicitly public, static
	 * and final.
	 */
	String rcsid = "$Id: GuiFactory.java,v 1.31 2008/09/05 13:50:09 user1 Exp $";

	// Main objects

	public RemoteContainer getMenuManager() throws java.io.IOException;

	/**
	 * Two overloads differ only in the extra id argument; an implementation may give each its own
	 * defaults.
	 */
	public RemoteContainer getDisplayWindow(Events events, int flags)
			throws java.io.IOException;

	public RemoteContainer getDisplayWindow(Events events, int flags, int id)
			throws java.io.IOException;

	/**
	 * Looks the window up by a form number instead of taking an Events object.
	 */
	public RemoteContainer getSubWindow(int formNum) throws java.io.IOException;

	public RemoteContainer getDisplayToolbar(Events events,
			int toolbarBorderWidth) throws java.io.IOException;

	/**
	 * The button set is given by the pushButtons flags, and defbutton names the default button as
	 * a string. MessagesNames holds the standard labels yes, no, ok and cancel.
	 */
	public RemoteContainer getMessageBox(Events events, int msgKind, int pushButtons,
			String defbutton, String title, int xcenter, int ycenter, int width)
			throws java.io.IOException;

	public void exit() throws java.io.IOException;

	/**
	 * Overload of exit that also takes the name of a program, passed as startProgram.
	 */
	public void exit(String startProgram) throws java.io.IOException;

	public void exitGUI() throws java.io.IOException;

	// Fonts

	public RemoteFontComponent getFont(Hashtable fontDescr, boolean module)
			throws java.io.IOException;

	/**
	 * Four getFont overloads build a font from either an attribute Hashtable or a name plus
	 * numeric metrics. The newRef or module flag is passed through to the implementation.
	 */
	public RemoteFontComponent getFont(Hashtable fontDescr, int charHeight, int charWidth, 
			boolean newRef) throws java.io.IOException;

	public RemoteFontComponent getFont(String name, int charSet, float emptyArea, boolean newRef) 
			throws java.io.IOException;

	public RemoteFontComponent getFont(String name, int style, float size, int charHeight, 
			int charWidth, boolean newRef) throws java.io.IOException;

	/**
	 * Takes the current colour number and returns the chosen font as a remote component.
	 */
	public RemoteFontComponent chooseFont(int currentColor) throws java.io.IOException;

	/**
	 * Receives raw font bytes for a character set and returns a String that identifies the result.
	 */
	public String createFont(int charSet, byte[] fontGX) throws java.io.IOException;

	// Printing
	
	public RemoteSpoolPrinter getSpoolPrinter() throws java.io.IOException;

	/**
	 * The boolean flags pass preview mode, the position of this page in the document, and
	 * orientation together with the printer name.
	 */
	public RemoteSpoolPrinter getSpoolPrinter(boolean bPrintPreview, boolean isFirstInDocument, 
			boolean lastInDocument, String printerName, boolean landscape)
			throws java.io.IOException;

	/**
	 * Runs a print dialog at a mouse position and returns the selected PrintService. It is the
	 * only method here that declares no IOException.
	 */
	public PrintService serverPrintDialog(GraphicsConfiguration gc, int mouseX, int mouseY,
			PrintService[] printServices, PrintService defaultService, DocFlavor flavor,
			PrintRequestAttributeSet attributes);

	// SysIn / SysOut

	public void displayUponSysOut(boolean crt, String text) throws java.io.IOException;

	/**
	 * Overload of displayUponSysOut that also passes a lastLine flag.
	 */
	public void displayUponSysOut(boolean crt, String text, boolean lastLine)
			throws java.io.IOException;

	public String acceptFromSysIn() throws java.io.IOException;

	public void acceptOmitted() throws java.io.IOException;

	public void showError(String msg1, String msg2, int eNumber) throws java.io.IOException;

	// Colors, palette

	public Color getColor(int num) throws java.io.IOException;

	/**
	 * Returns a boolean, so the caller can find out whether the colour number was accepted.
	 */
	public boolean setColor(int colNum, int red, int green, int blue)
			throws java.io.IOException;

	/**
	 * The first argument selects a user colour kind and colNum the slot. Palette.setUserColor
	 * follows the same boolean success pattern.
	 */
	public boolean setUserColor(int rol, int colNum) throws java.io.IOException;

	/**
	 * Passes the current colour number and RGB components as the starting values for the chooser.
	 */
	public Color chooseColor(int colorNum, int r, int g, int b)
			throws java.io.IOException;

	/**
	 * Two switches whose names match the static userGray and userWhite flags in Palette.
	 */
	public void setUserGray(boolean enable) throws java.io.IOException;

	public void setUserWhite(boolean enable) throws java.io.IOException;

	// Keys mapping

	public boolean modifyKey(String sourceMnemonic, String targetMnemonic)
			throws java.io.IOException;

	// Text messages

	public void modifyMessage(String language, String tableName)
			throws java.io.IOException;

	// Screen
	
	public Font getFont(Hashtable fontAttributes) throws java.io.IOException;

	/**
	 * Screen size and insets are fetched from the remote side, not computed locally.
	 */
	public Dimension getScreenSize() throws java.io.IOException;

	public Insets getScreenInsets() throws java.io.IOException;

	// Images

	public RemoteImage loadImage(byte[] imgByteArray) throws java.io.IOException;

	/**
	 * Two overloads load an image either from encoded bytes or from a SerializableImage.
	 */
	public RemoteImage loadImage(SerializableImage image) throws java.io.IOException;

	/**
	 * Returns the captured frame as a byte array.
	 */
	public byte[] videoCapture(int imageType, String videoDevice, String compression) throws java.io.IOException;

	// Files

	public RemoteFile getRemoteFile(String name) throws java.io.IOException;

	/**
	 * Returns a remote file-dialog handle rather than a chosen path.
	 */
	public RemoteFileDialog getRemoteFileDialog() throws java.io.IOException;	

	// Multimedia

	public boolean setCursor(int posX, int posY, SerializableImage cursorImg) throws java.io.IOException;

	/**
	 * The sound data travels as a byte array, and the looping argument is an int.
	 */
	public boolean playSound(byte[] soundFile, int looping) throws java.io.IOException;

	// Client Call

	public ClientCall getClientCall() throws java.io.IOException;

	// UI Hints
	
	public void setHintsOn(int hintsON) throws java.io.IOException;

	/**
	 * setHintsOn and setHintsOff each take an int argument rather than a boolean.
	 */
	public void setHintsOff(int hintsOFF) throws java.io.IOException;

	public void setFieldsUnboxed(boolean unboxed) throws java.io.IOException;
	
	public void setColumnSeparation(int separation) throws java.io.IOException;

	public void setMenubarDefaultKeyboardActionsEnabled(boolean enabled) throws java.io.IOException;

	public void setDefaultLightWeightPopupEnabled(boolean enabled) throws java.io.IOException;

	public void enableKeyboard(int enableKeyboard) throws java.io.IOException;

	// Getters

	public int getNumColors() throws java.io.IOException;

	public boolean getInputStatus() throws java.io.IOException;

	/**
	 * The returned MouseInfo is Externalizable, so it crosses the boundary as its seven fields.
	 * The resetValues argument is passed as an int.
	 */
	public MouseInfo getMouseStatus(int resetValues) throws java.io.IOException;

	// Other

	public void setDefaultIcon(boolean fixed) throws java.io.IOException;

	/**
	 * Generic name/value channel for settings that have no dedicated method.
	 */
	public void setProperty(String propertyName, String propertyValue) throws java.io.IOException;

	/**
	 * Executes a command requested by the server.
	 *
	 * @param commandType command type
	 * @param arg array of arguments
	 * @param altArg alternative arguments
	 * @param waitfor wait flag
	 */
	public int execCmdFromServer(String commandType, String[] arg, 
			String[][] altArg, boolean waitfor) throws java.io.IOException;

}
