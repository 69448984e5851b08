/*
 * Builds and hands out the client-side objects a remote program asks for on a character terminal:
 * containers, fonts, images, files, file dialogs and spool printers, each tied back to this
 * factory. It also forwards palette, message and property calls to shared helpers. Objects that
 * must be found again later are registered with getClient().setId. The returned integer id then
 * links the local object to its remote handle, and calls such as enableKeyboard and getMouseStatus
 * look windows up by that id. Console I/O goes through System.err and System.in, and exit stops
 * the JVM from a short-lived background thread.
 */
package com.veltera.gui.client.charva;

import com.veltera.gui.Events;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.MouseInfo;
import com.veltera.gui.RemoteContainer;
import com.veltera.gui.RemoteFile;
import com.veltera.gui.RemoteFileDialog;
import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.RemoteImage;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.SerializableImage;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.LocalImage;
import com.veltera.gui.client.RemoteImageImpl;
import com.veltera.gui.client.io.RemoteFileImpl;
import com.veltera.rmi.Remote;
import com.veltera.rts.print.RemoteSpoolPrinter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.ServiceUI;
import javax.print.attribute.PrintRequestAttributeSet;

public class GuiFactoryImpl extends AbstractGuiFactoryImpl implements GuiFactory, Remote {
    public final transient String rcsid = "$Id$";
    private static final long serialVersionUID = 14241254325L;
	
	/**
	 * Keyboard settings object: modifyKey forwards every key name other than kbd_case to it, and
	 * getMyRemoteVirtualKeyboard exposes this same instance.
	 */
	RemoteVirtualKeyboard myrvk = new RemoteVirtualKeyboard();
	

	public GuiFactoryImpl() throws IOException { }	

	public RemoteVirtualKeyboard getMyRemoteVirtualKeyboard(){
		return myrvk;
	}

	/**
	 * Handles kbd_case here and returns false only for an unrecognised case value; for example
	 * "Both" matches despite its capital, clears both flags and returns true. Every other name is
	 * answered by myrvk. A null name, or a null values for kbd_case, throws NullPointerException
	 * at the equals call.
	 */
	public boolean modifyKey(String name, String values)
	  throws IOException { 
		if (name.equals("kbd_case")) {
			boolean result = true;
			if (values.equalsIgnoreCase("upper")) {
				// Setting one case flag clears the other, so only the requested case is forced.
				setKdbLower(false);
				setKdbUpper(true);
			} else if (values.equalsIgnoreCase("lower")) {
				setKdbUpper(false);
				setKdbLower(true);
			} else if (values.equalsIgnoreCase("both")) {
				setKdbUpper(false);
				setKdbLower(false);
			} else {
				result = false;
			}
			return result;
		}
		return myrvk.modifyKey(name,values);
	}
	
        public RemoteContainer getDisplayToolbar(Events evs, int f4hHandle)
            throws IOException { 
                return new RemoteContainerImpl(this);
            }

        public RemoteContainer getMenuManager()
            throws IOException {
                return new RemoteContainerImpl(this);
            }

    public RemoteContainer getDisplayWindow(Events evs, int t)
    throws IOException { 
		// Passes -1 as the handle when the caller gives none.
		return getDisplayWindow(evs, t, -1);
	}

    /**
     * The window and its container share one id. The window is registered first, the container
     * stores the returned id, and then the window is given the same id. Later lookups such as
     * enableKeyboard and getMouseStatus cast the result of getClient().getId back to
     * RemoteDisplayWindow, so they depend on ids handed out here.
     */
    public RemoteContainer getDisplayWindow(Events evs, int t, int f4hHandle)
            throws IOException { 
                RemoteContainerImpl result = new RemoteContainerImpl(this);
                RemoteDisplayWindow rdw = new RemoteDisplayWindow(evs, this, t, f4hHandle);
                // Must come before rdw.setId, because the id exists only once the client has
                // registered the window.
                result.setTheObjectId(getClient().setId(rdw));
                rdw.setId(result.getTheObjectId());
                return result;
            }

        /**
         * Same register-then-link order as getDisplayWindow, for a sub window bound to the given
         * handle.
         */
        public RemoteContainer getSubWindow(int f4Handle) throws IOException {
	  RemoteContainerImpl result = new RemoteContainerImpl(this);
	  RemoteSubWindow rdw = new RemoteSubWindow(this, f4Handle);
	  result.setTheObjectId(getClient().setId(rdw));
	  rdw.setId(result.getTheObjectId());
	  return result;
	}

	public RemoteContainer getMessageBox(Events evs, int wId, 
					     int f4hHandle,
					     String text, String caption,
					     int mt, int defBut,
					     int effects)
	  throws IOException {
	  return new RemoteContainerImpl(this);
	}


    public RemoteContainer getSubwindow(Events evs)
    throws IOException {
        return null;
    }

    public void exit()
    throws IOException {
    	exit(null);
    }
    
    /**
     * If errStr parses as an integer it becomes the exit status; otherwise it is printed to stderr
     * and the status stays 0. For example, "3" exits with 3 and prints nothing, while "disk full"
     * is printed and exits with 0. With null, parseInt throws, the exception is swallowed, nothing
     * is printed and the exit status is 0.
     */
    public void exit(String errStr)
    throws IOException {
    	boolean isErrorCode = false;
    	int errorCode = 0;
    	try {
    		errorCode = Integer.parseInt(errStr);
    		isErrorCode = true;
    	} catch (Exception ex) { }
    	if (!isErrorCode && errStr != null) {
    		System.err.println(errStr);
    	}
    	final int c = errorCode;
		// System.exit runs on its own thread after about 100 ms, so this method returns to its
		// remote caller before the JVM stops.
		new Thread() {
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				System.exit(c);
			}
		}.start();
    }

	/**
	 * The getFont overloads and chooseFont all ignore their arguments and return a new font
	 * component bound to this factory.
	 */
	public RemoteFontComponent getFont(Hashtable attrs, boolean justMeasure) throws IOException {
		return new RemoteFontComponentImpl(this);
	}

	public RemoteFontComponent getFont(Hashtable attrs, int x_resol, int y_resol, boolean justMeasure) throws IOException {
		return new RemoteFontComponentImpl(this);
	}

	public RemoteFontComponent getFont(String type, int style, float size, boolean justMeasure) throws IOException {
		return new RemoteFontComponentImpl(this);
	}

	public RemoteFontComponent getFont(String type, int style, float size, int x_resol, int y_resol, boolean justMeasure) throws IOException {
		return new RemoteFontComponentImpl(this);
	}

	public RemoteFontComponent chooseFont(int style) throws IOException {
		return new RemoteFontComponentImpl(this);
	}
	
	/**
	 * Parses the bytes as a font of the given format, records it with addCreatedFont and returns
	 * its name. Any exception returns null and records nothing, including a null array, which
	 * fails in the ByteArrayInputStream constructor, and an unknown format.
	 */
	public String createFont(int fontFormat, byte[] fontStream) throws IOException {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(fontStream);
			Font f = Font.createFont(fontFormat, bais);
			bais.close();	
			addCreatedFont(f);
			return f.getName();
		} catch (IOException ioe) {
		} catch (IllegalArgumentException iae) {
		} catch (Exception fontFormatException) {
		}
		return null;
	}

    public Font getFont(Hashtable attrs) throws IOException {
        return null;
    }

    public RemoteSpoolPrinter getSpoolPrinter() throws IOException {
    	// The printer is registered with the client first, and its id is then wrapped in the
    	// remote handle.
    	int theObject = getClient().setId(com.veltera.rts.print.SpoolPrinter.get(this));
    	return new com.veltera.rts.print.RemoteSpoolPrinterImpl(this, theObject);
    }
    
    public RemoteSpoolPrinter getSpoolPrinter(boolean keepJobFlag, boolean batchFlag, 
    		boolean detachedFlag, String defSpoolFileName,
    		boolean enableMenuFlag) throws IOException {
    	try {
    		int theObject = getClient().setId(com.veltera.rts.print.SpoolPrinter.get(
    				this, keepJobFlag, batchFlag, detachedFlag, defSpoolFileName, enableMenuFlag));
    		return new com.veltera.rts.print.RemoteSpoolPrinterImpl(this, theObject);
    	} catch (IOException ioe) {
    		throw ioe;
    	}
    }     
    
    public void displayUponSysOut(boolean needSync, String uponSysOut) 
    throws IOException {
    	displayUponSysOut(needSync, uponSysOut, true);
    }

    /**
     * Writes to System.err, not System.out. nl appends a line separator, and needSync flushes so
     * the text shows at once.
     */
    public void displayUponSysOut(boolean needSync, String uponSysOut, boolean nl) 
    throws IOException {
    	System.err.print(uponSysOut);
    	if (nl)
    		System.err.println();
    	if (needSync)
    		System.err.flush();
    }

    /**
     * Reads one byte at a time until newline or end of stream and drops carriage returns, so input
     * "ab\r\n" gives "ab". End of stream on an empty line gives "". Each byte becomes one char.
     */
    public String acceptFromSysIn()
    throws IOException {
    	StringBuffer result = new StringBuffer();
    	int c = 0;
    	while (true) {
    		c = System.in.read();
    		if (c < 0 || (char)c == '\n')
    			break;
    		if ((char)c != '\r')
    			result.append((char)c);
    	}
    	
        return result.toString();
    }

    /**
     * Consumes and discards a single byte of input, ignoring any read error.
     */
    public void acceptOmitted() throws IOException   {
    	try {
            System.in.read();
    	}
    	catch (Exception e){}
    }


    public void showError(String msg, String stackTrace, int displayWindowId)
    throws IOException {
    	RemoteDisplayWindow dw = (RemoteDisplayWindow)getClient().getId(displayWindowId);
    	BorderedFrame owner = null;
    	System.err.println("VELTERA showError:" + msg);
    }
    
    public Color getColor(int color)
            throws IOException {
		return getRemotePalette().getColor(color);
	}
    
    public boolean setColor(int color, int red, int green, int blue)
            throws IOException {
		return getRemotePalette().setColor(color, red, green, blue);
	}
    
    public Color chooseColor(int titleId, int defRed, int defGreen, int defBlue) 
            throws IOException {
    	// Reopens the keyboard gate before the chooser opens, so key events are delivered rather
    	// than queued while it is shown.
    	KeyboardBufferQueue.getInstance().enable(null);
		return getRemotePalette().chooseColor(titleId, defRed, defGreen, defBlue);
	}

    public boolean setUserColor(int index, int iscoboldColor)
    throws IOException {
    	return getRemotePalette().setUserColor(index, iscoboldColor);
    }

    public void setUserGray(boolean percent)
            throws IOException {
		getRemotePalette().setUserGray(percent);
	}
    
    public void setUserWhite(boolean brightness)
            throws IOException {
		getRemotePalette().setUserWhite(brightness);
	}
    
    public void modifyMessage(String messageID, String messageText)
            throws IOException {
		getMessages().modifyMessage(messageID, messageText);
	}

 
    /**
     * Returns null when the toolkit cannot report a size, for example on a headless JVM, so
     * callers must handle null.
     */
    public Dimension getScreenSize()
            throws IOException {
    	try {
    	    return Toolkit.getDefaultToolkit().getScreenSize();
    	} catch (Exception ex) {
    	    return null;
    	}	
    }
    
    public Insets getScreenInsets()
            throws IOException {
    	return new Insets(0, 0, 0, 0);
	}
    
    /**
     * The one-element array t, starting at 0, is handed to createImage, and its element is
     * afterwards passed to LocalImage. A decoded image is registered with the client and its id is
     * wrapped in a RemoteImageImpl; a null decode result returns null.
     */
    public RemoteImage loadImage(byte[] imgStream)
            throws IOException {
		int t[] = new int[1];
		t[0] = 0;
		Image img = null;
		img = ScreenUtility.createImage(imgStream, t, true);
		if(img != null) {
			LocalImage lim = new LocalImage(img, t[0]);
			int theObject = getClient().setId(lim);
			return new RemoteImageImpl(this, theObject);
		} else
			return null;
	}

    /**
     * Same registration path for an image that is already decoded. The LocalImage argument is
     * always 0 here, and a null simg throws NullPointerException.
     */
    public RemoteImage loadImage(SerializableImage simg)
            throws IOException {
    	
    	int t[] = new int[1];
        t[0] = 0;
        Image img = simg.getImage();
        if(img != null) {
        	LocalImage lim = new LocalImage(img, t[0]);
        	int theObject = getClient().setId(lim);
        	return new RemoteImageImpl(this, theObject);
        } else
        	return null;
    }

    
    public byte[] videoCapture(int f4hHandle,  String rectangle,
            String mode) 
    throws IOException {
		return null;
	}

    public RemoteFile getRemoteFile(String filename)
            throws IOException {
        return new RemoteFileImpl(filename);
    }
      
    public RemoteFileDialog getRemoteFileDialog()
            throws IOException {
    	return new RemoteFileDialogImpl(this);
    }

    public boolean setCursor(int handle, int cursorType, SerializableImage simg)  throws IOException {
    	return false;
    }
    
    private void mySetCursor(Window window, Cursor cursor) {	
    }
    
    public boolean playSound(byte[] sd, int searchDefaultFlag ) throws IOException {
    	return true;
    }
    
    public void setHintsOn(int fieldHandle) throws IOException {
    }
    public void setHintsOff(int fieldHandle) throws IOException {
    }
    
    public void setFieldsUnboxed(boolean unboxed) throws IOException {
    }
    
    public void setMenubarDefaultKeyboardActionsEnabled(boolean menubarDefaultKeyboardActionsEnabled) throws IOException {
    }
        
    /**
     * Looks up only handles above zero; an unknown id does nothing. The id must belong to a
     * RemoteDisplayWindow, or the cast fails.
     */
    public void enableKeyboard(int f4hHandle ) throws IOException {
    	RemoteDisplayWindow dw;
    	if (f4hHandle > 0) {
    		dw = (RemoteDisplayWindow)getClient().getId(f4hHandle);
    		if (dw != null)
    			KeyboardBufferQueue.getInstance().enable(dw.mainWindow.getMFWindow());
    	}
    }
    
    public int getNumColors() throws IOException {
    	return getRemotePalette().getNumColors();
    }
    
    /**
     * True once a key press has been queued while the gate was closed; each repostBufEvents call
     * clears it.
     */
    public boolean getInputStatus() throws IOException {
    	return KeyboardBufferQueue.getInstance().getInputStatus();
    }

    /**
     * Shows the standard javax.print dialog at x, x1 and returns the chosen service, or null if
     * the user cancels.
     */
    public PrintService serverPrintDialog(GraphicsConfiguration gc, int x, int x1,
                                            PrintService[] pss, PrintService ps, 
                                            DocFlavor df, PrintRequestAttributeSet pras)  {
    	return ServiceUI.printDialog(gc, x, x1, pss, ps, df, pras);
    }
    
	public void setDefaultLightWeightPopupEnabled(boolean lightWeightPopupEnabled) throws IOException {
	}

	/**
	 * Returns null for an unknown handle; otherwise returns that window's own mouse status.
	 */
	public MouseInfo getMouseStatus(int f4hHandle) throws IOException {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow) getClient().getId(f4hHandle);
		if (rdw == null)
			return null;
		return rdw.getMouseStatus();
	}


    public void setProperty(String key, String value) throws IOException {
    	getCsProperty().set(key, value);
    }

}
