/*
 * Supplies the GUI factory that the remote compile call receives as its callback argument, and
 * turns every GUI request into a no-op. Each display, font, print, color, image, file, cursor,
 * sound, console and input request returns null, false or zero, or does nothing, whatever ids,
 * tables or flags arrive. The only visible effect is exit(String), which writes its text to
 * standard error. The class declares no fields, so instances keep no state of their own between
 * calls.
 */
package com.veltera.compiler.remote.client;

import com.veltera.gui.Events;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.RemoteFile;
import com.veltera.gui.RemoteFileDialog;
import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.RemoteImage;
import com.veltera.gui.SerializableImage;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.rmi.Remote;
import com.veltera.rts.print.RemoteSpoolPrinter;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.io.IOException;
import java.util.Hashtable;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * No-op GUI factory passed to the remote compiler as callback target.
 */
public class Callback extends AbstractGuiFactoryImpl implements Remote, GuiFactory {

	/**
	 * Returns null, so no menu manager exists on this side. Each container getter below does the
	 * same for any event, window, panel or font index.
	 */
	@Override
	public RemoteContainer getMenuManager() throws IOException {
		return null;
	}

	@Override
	public RemoteContainer getDisplayWindow(Events event, int winId)
			throws IOException {
		return null;
	}

	@Override
	public RemoteContainer getDisplayWindow(Events event, int winId,
			int parentWindowId) throws IOException {
		return null;
	}

	@Override
	public RemoteContainer getSubWindow(int parentWindowId) throws IOException {
		return null;
	}

	@Override
	public RemoteContainer getDisplayToolbar(Events event, int parentWindowId)
			throws IOException {
		return null;
	}

	@Override
	public RemoteContainer getMessageBox(Events event, int panelId,
			int fontIdx, String title, String text, int type, int defButton,
			int currentWindowId) throws IOException {
		return null;
	}

	/**
	 * Does nothing, so a plain exit request from the remote side leaves this client process
	 * running.
	 */
	@Override
	public void exit() throws IOException {
	}


	/**
	 * The remote side's text is printed to standard error, the one place this factory shows
	 * anything.
	 */
	@Override
	public void exit(String exc) throws IOException {
		System.err.println(exc);
	}

	/**
	 * Every font request, by table, size, name or charset, returns null, and createFont below
	 * returns null without using the buffer.
	 */
	@Override
	public RemoteFontComponent getFont(Hashtable font, boolean bKSCMS)
			throws IOException {
		return null;
	}

	@Override
	public RemoteFontComponent getFont(Hashtable font, int width, int height,
			boolean bKSCMS) throws IOException {
		return null;
	}
	
	@Override
    public RemoteFontComponent getFont(String fontName, int charset, float height, boolean bKSCMS)
            throws IOException
    {
	    return null;
    }

	@Override
    public RemoteFontComponent getFont(String fontName, int charset, float height,
            int scaleWidth, int scaleHeight, boolean bKSCMS) throws IOException
    {
	    return null;
    }

	@Override
	public RemoteFontComponent chooseFont(int lcid) throws IOException {
		return null;
	}
	
	@Override
	public String createFont(int logFont, byte[] buffer) throws IOException {
		return null;
	}

	/**
	 * Both spool printer lookups return null, so the remote side is offered no printing target
	 * here.
	 */
	@Override
	public RemoteSpoolPrinter getSpoolPrinter() throws IOException {
		return null;
	}

	@Override
	public RemoteSpoolPrinter getSpoolPrinter(boolean printToPaper, boolean direct, boolean pdf, String dest, boolean redirect) throws IOException {
		return null;
	}

	/**
	 * Returns null without showing any dialog, whatever services or attributes are passed.
	 */
	@Override
	public javax.print.PrintService serverPrintDialog(GraphicsConfiguration fdv, int service, int availServices,
            PrintService services[], PrintService selectedService, DocFlavor flavor,
            PrintRequestAttributeSet attrs)
	{
		return null;
	}

	/**
	 * Console output from the remote side is dropped, with or without a flush request.
	 */
	@Override
	public void displayUponSysOut(boolean error, String str)
			throws IOException {
	}

	@Override
	public void displayUponSysOut(boolean error, String str, boolean mustFlush)
			throws IOException {
	}

	/**
	 * Returns null without reading standard input.
	 */
	@Override
	public String acceptFromSysIn() throws IOException {
		return null;
	}

	@Override
	public void acceptOmitted() throws IOException {
	}

	/**
	 * Errors are dropped here, whatever their message, detail or level.
	 */
	@Override
	public void showError(String msg, String detailedError, int errorLevel)
			throws IOException {
	}

	@Override
	public Color getColor(int colorIdx) throws IOException {
		return null;
	}

	/**
	 * Returning false reports that the color change was not applied. setUserColor does the same.
	 */
	@Override
	public boolean setColor(int colorIdx, int r, int g, int b)
			throws IOException {
		return false;
	}

	@Override
	public boolean setUserColor(int colorIdx, int userColorIdx)
			throws IOException {
		return false;
	}

	@Override
	public Color chooseColor(int primaryRGB, int red, int green, int blue)
			throws IOException {
		return null;
	}

	@Override
	public void setUserGray(boolean useGray) throws IOException {
	}

	@Override
	public void setUserWhite(boolean useWhite) throws IOException {
	}

	@Override
	public void modifyMessage(String msgId, String message) throws IOException {
	}

	@Override
	public Font getFont(Hashtable font) throws IOException {
		return null;
	}

	/**
	 * Both image loaders return null, whether they get raw bytes or a SerializableImage.
	 */
	@Override
	public RemoteImage loadImage(byte[] image) throws IOException {
		return null;
	}

	@Override
	public RemoteImage loadImage(SerializableImage image) throws IOException {
		return null;
	}

	@Override
	public byte[] videoCapture(int line, String prompt, String picture)
			throws IOException {
		return null;
	}

	@Override
	public RemoteFile getRemoteFile(String className) throws IOException {
		return null;
	}

	@Override
    public RemoteFileDialog getRemoteFileDialog() throws IOException {
		return null;
	}
	
	/**
	 * Returns false without changing any cursor, and playSound below returns false without
	 * playing.
	 */
	@Override
	public boolean setCursor(int winId, int cursor, SerializableImage image) throws IOException {
		return false;
	}

	@Override
	public boolean playSound(byte[] wav, int flags) throws IOException {
		return false;
	}

	@Override
	public void setHintsOn(int ctlId) throws IOException {
	}

	@Override
	public void setHintsOff(int eventMask) throws IOException {
	}

	@Override
	public void setMenubarDefaultKeyboardActionsEnabled(boolean enable)
			throws IOException {
	}

	/**
	 * Ignores the flag, like the keyboard and hint setters around it.
	 */
	public void setDefaultLightWeightPopupEnabled(boolean enable)
			throws IOException {
	}

	@Override
	public void enableKeyboard(int currentWindowId) throws IOException {
	}

	/**
	 * Reports zero available colors.
	 */
	@Override
	public int getNumColors() throws IOException {
		return 0;
	}

	/**
	 * Reports no pending input. The mouse query below returns null.
	 */
	@Override
	public boolean getInputStatus() throws IOException {
		return false;
	}

	@Override
	public MouseInfo getMouseStatus(int currentWindowId) throws IOException {
		return null;
	}

	/**
	 * The property is ignored, so nothing set through this call can be read back.
	 */
	@Override
	public void setProperty(String id, String value) throws IOException {
	}
}
