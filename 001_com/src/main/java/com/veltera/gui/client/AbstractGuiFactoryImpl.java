/*
 * Client-side GUI factory state that a remote caller drives, plus a way to run commands through an
 * ssh session. Most helpers (client, keyboard, palette, messages, fonts, message loop) are created
 * lazily on first get and then reused. execCmdFromServer writes shell lines to the ssh output
 * stream, each ended by the enter code. When waiting, it disables the GUI and either reads the
 * return code back from the ssh input or blocks until setReturnExecCMD supplies it. Subclasses can
 * override the GUI disable/enable hooks.
 */
package com.veltera.gui.client;

import com.veltera.gui.ClientCall;
import com.veltera.gui.GuiFactory;
import com.veltera.rmi.Remote;
import com.veltera.rmi.server.UnicastRemoteObject;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractGuiFactoryImpl extends UnicastRemoteObject
        implements Remote, GuiFactory {
	
    private Client client;
    private int menuManagerId;
    private RemoteVirtualKeyboard remoteVirtualKeyboard;
    protected RemotePalette   rp;
    protected Messages        messages;
    private CsProperty        csProperty;
    private int screenResolution;
    /**
     * allFonts and createdFonts are created on first use by their getters; createdFonts is keyed
     * by font family.
     */
    private Hashtable allFonts, createdFonts;
    private boolean kdbupper, kdblower;
    /**
     * Defaults to true until setDefaultIcon changes it.
     */
    private boolean deficon = true;
    
    private Image icon;
    private Image brokenImage;    
    private boolean fieldsUnboxed;
    /**
     * Starts at 5 until _setColumnSeparation or setColumnSeparation replaces it.
     */
    private int columnSeparation = 5;
    private boolean defKeyboardActionsEnabled = true;
	
    /**
     * Holds whatever disableAllGUI returned, so the same value can be handed back to enableAllGUI
     * after a waited command.
     */
    private Vector enabledwindows = null;
    
    private InputStream sshin;
    private OutputStream sshout;
    /**
     * Bytes written after every line sent to the ssh output to end it; its first byte also marks
     * the end of the return code read back in the VELTERA_DISPLAY path.
     */
    private byte[] sshentercode;
    /**
     * Passed as the first argument to isexeccmd, ahead of the command itself.
     */
    private int sshhandlecl;
    /**
     * Volatile because setReturnExecCMD sets it from another thread while execCmdFromServer waits
     * on it.
     */
    private volatile boolean sshreturned;
    /**
     * Last command result: 0 when not waiting, 255 on a read or parse failure, otherwise the
     * reported code.
     */
    private int sshreturncmd = -1; 
	
    private ClientCallImpl.MessageLoop ccMsgLoop;
	
    public AbstractGuiFactoryImpl() { }
	
    public AbstractGuiFactoryImpl(InputStream sshin, OutputStream sshout, 
            int sshhandlecl, byte[] scode) {
        this.sshin = sshin;
        this.sshout = sshout;
        this.sshhandlecl = sshhandlecl;
        this.sshentercode = scode;
    }
	
    /**
     * The message loop is started on the first call only; later calls return the same running
     * loop.
     */
    public ClientCallImpl.MessageLoop getCCMessageLoop() {
        if(ccMsgLoop == null) {
            ccMsgLoop = new ClientCallImpl.MessageLoop();
            ccMsgLoop.start();
        }
        return ccMsgLoop;
    }
	
    public Client getClient () {
        if (client == null) {
            client = new Client();
        }
        return client;
    }
	
    public int getMenuManagerId() {
        return menuManagerId;
    }
    public void setMenuManagerId(int m) {
        menuManagerId = m;
    }
	
    public RemoteVirtualKeyboard getRemoteVirtualKeyboard() {
        if (remoteVirtualKeyboard == null) {
            remoteVirtualKeyboard = new RemoteVirtualKeyboard(this); 
        }
        return remoteVirtualKeyboard;
    }
    public RemotePalette getRemotePalette () {
        if (rp == null) {
            rp = new RemotePalette ();
        }
        return rp;
    }
    public Messages getMessages () {
        if (messages == null) {
            messages = new Messages();
        }
        return messages;
    }
    public CsProperty getCsProperty() {
        if (csProperty == null) {
            csProperty = new  CsProperty();
        }
        return csProperty;
    }

    public ClientCall getClientCall() throws IOException {
        return new ClientCallImpl(this);
    }	
	
    /**
     * A zero result from the toolkit is not cached, so the toolkit is asked again on the next
     * call.
     */
    public int getScreenRes() {
        if (screenResolution == 0) {
            screenResolution = Toolkit.getDefaultToolkit()
                                    .getScreenResolution();
        }
        return screenResolution;
    }
    public Hashtable getAllFonts() {
        if (allFonts == null) {
            allFonts = new Hashtable();
        }
        return allFonts;
    }
    
    public Hashtable getCreatedFonts() {
        if (createdFonts == null) {
            createdFonts = new Hashtable();
        }
        return createdFonts;
    }
    
    /**
     * Keyed by family, so adding a second font of the same family replaces the first.
     */
    public void addCreatedFont(Font f) {
        getCreatedFonts().put(f.getFamily(), f);
    }

    public Font getCreatedFont(String family) {
        return (Font) getCreatedFonts().get(family);
    }
    
    public void setKdbUpper(boolean b) {
        kdbupper = b;
    }
    public void setKdbLower(boolean b) {
        kdblower = b;
    }
    public boolean getKdbUpper() {
        return kdbupper;
    }
    public boolean getKdbLower() {
        return kdblower;
    }
    
    /**
     * Only "kbd_case" is handled here: "upper" and "lower" set one flag and clear the other,
     * "both" clears both, and any other value leaves the flags unchanged and returns false. Every
     * other name goes to the remote virtual keyboard.
     */
    public boolean modifyKey(String name, String value) throws IOException {
		if (name.equals ("kbd_case")) {
			boolean Return = true;
			if (value.equalsIgnoreCase ("upper")) {
				setKdbLower (false);
				setKdbUpper (true);
			} else if (value.equalsIgnoreCase ("lower")) {
				setKdbUpper (false);
				setKdbLower (true);
			}else if (value.equalsIgnoreCase ("both")) {
				setKdbUpper (false);
				setKdbLower (false);
			} else {
				Return = false;
			}
			return Return;
		}
        return getRemoteVirtualKeyboard().modifyKey(name, value);
    }

    
    public void setDefaultIcon(boolean yesno) throws IOException {
        deficon = yesno;
    }
    public boolean haveDefaultIcon() {
        return deficon;
    }
    
    /**
     * Returns null instead of throwing when no display is available.
     */
    public Dimension _getScreenSize() {
    	try {
    		return Toolkit.getDefaultToolkit().getScreenSize();
    	} catch (java.awt.HeadlessException he) {
    		// we are on the console
    		return null;
    	}
    }
	public Dimension getScreenSize() throws IOException {
		return _getScreenSize();
	}
    
    public Insets _getScreenInsets() {
        try {
            return Toolkit.getDefaultToolkit().getScreenInsets	
    			(GraphicsEnvironment.getLocalGraphicsEnvironment()
    			.getDefaultScreenDevice().getDefaultConfiguration());
    	} catch (java.awt.HeadlessException ex) {
    		return null;
    	}
    }
    public Insets getScreenInsets() throws IOException {
    	return _getScreenInsets();
    }
    
    public void setIcon(Image icon) {
        this.icon = icon;
    }    
    public Image getIcon() {
        return icon;
    }
    
    public void setBrokenImage(Image bi) {
        brokenImage = bi;
    }
    public Image getBrokenImage() {
        return brokenImage;
    }    
    
    public void setFieldsUnboxed(boolean b) throws IOException {
        _setFieldsUnboxed(b);
    }
        
    public void _setFieldsUnboxed(boolean b) {
        fieldsUnboxed = b;
    }
    public boolean getFieldsUnboxed() {
        return fieldsUnboxed;
    }
    
    public void setColumnSeparation(int val) throws IOException {
        _setColumnSeparation(val);
    }
    
    public void _setColumnSeparation(int val) {
        columnSeparation = val;
    }
    public int getColumnSeparation() {
        return columnSeparation;
    }

    public void setDefaultKeyboardActionsEnabled(boolean b) {
        defKeyboardActionsEnabled = b;
    }
    public boolean getDefaultKeyboardActionsEnabled() {
        return defKeyboardActionsEnabled;
    }
        
    /**
     * Scans name/value pairs up to the first null name; if any name is VELTERA_DISPLAY the command
     * is run directly over ssh here, otherwise the pairs become export lines for the five-argument
     * variant.
     */
    public int execCmdFromServer(
    		String cmd,String argv[],String env[][],boolean wait) throws IOException {
    	
		boolean cmdPort = false;
		String[] env1 = null;
		if (env != null) {
			env1 = new String[env.length];
			for(int i=0;i<env.length && env[i][0]!=null;i++) {
				if("VELTERA_DISPLAY".equals(env[i][0])) {
					cmdPort = true;
				}
			}
		}
		if (cmdPort) {
			try {
				// Each pair becomes "export NAME=value"; a null value leaves "export NAME=".
				for(int i=0;i<env.length && env[i][0]!=null;i++) {
					env1[i] = "export "+env[i][0]+"=";
					if(env[i][1]!=null) {
						env1[i] = env1[i] + env[i][1];
					}
				}
				for(int i=0;i<env1.length && env1[i]!=null;i++) {
					sshout.write(env1[i].getBytes(),0,env1[i].getBytes().length);
					sshout.write(sshentercode,0,sshentercode.length);
					sshout.flush();
				}
				String cmdExec = cmd;
				if (argv!=null) {
					// Starts at index 1, so argv[0] is not sent; each remaining argument is
					// wrapped in double quotes.
					for(int i=1;i<argv.length;i++) {
						cmdExec += (" \""+argv[i]+"\"");
					}
				}
				sshout.write(cmdExec.getBytes(),0,cmdExec.getBytes().length);
				sshout.flush();
				sshout.write(sshentercode,0,sshentercode.length);
				sshout.flush();
				if(wait) {
    				/* -- disabling the gui  -- */
    				enabledwindows = disableAllGUI();
    				// Read the return code of the command
    				String rc = "";
    				int c;
    				// Collects characters until the first byte of the enter code, end of stream
    				// (-1) or a zero byte; for example reading '4','2' and then the enter byte
    				// gives rc "42" and a return code of 42.
    				while ( (c = sshin.read()) != (int)sshentercode[0] && c > 0) {
    				    rc += (char) c;
    				}
    				try {
    				    sshreturncmd = Integer.parseInt(rc);
    				} catch (NumberFormatException nfe) {
    				    // A missing or non-numeric reply such as an empty string is reported as
    				    // 255.
    				    sshreturncmd = 255;
    				}
        			/* -- Disable the Keyboard Buffer -- */
    				KeyboardBuffer.disable((Window)null,-1);
    				/* -- Reenabling the gui -- */
    				enableAllGUI (enabledwindows);
				} else {
					sshreturncmd = 0;
				}				
			} catch (IOException ee) {
				ee.printStackTrace();
				sshreturncmd = 255;
			}
			return sshreturncmd;
		}
    	// Outside the VELTERA_DISPLAY path each value is wrapped in backslash-escaped quotes, e.g.
    	// pair (A, b) becomes export A=\"b\".
    	if (env != null) {
    	for(int i=0;i<env.length && env[i][0]!=null;i++) {
    		if(env[i][1]!=null) {
    			env1[i] = "export "+env[i][0]+"=\\\""+env[i][1]+"\\\"";
    		} else {
    			env1[i] = "export "+env[i][0]+"=";
    		}
    	}
    	}
    	return execCmdFromServer(cmd,argv,env1,null,wait);
    }
    public int execCmdFromServer(String cmd,String argv[],
                                 String environ[],
                                 String props[],
                                 boolean wait)
        throws IOException
    {
    	// Without an ssh output stream nothing is sent and -1 is returned.
    	if(sshout==null) {
    		return -1;
    	}
        int Return = 0;
        // The command line starts with the isexeccmd helper and this client's handle, followed by
        // the command and every argv entry in quotes, including argv[0].
        String cmdexec = "$VELTERA/native/shell/isexeccmd "+sshhandlecl;
        if (environ != null) {
            for(int i=0;i<environ.length;i++) {
            	// Null and empty entries are skipped; a write failure on one entry is printed and
            	// the remaining entries are still sent.
            	if(environ[i]!=null && environ[i].length()>0) {
    				try {
						sshout.write((environ[i]).getBytes(),0,(environ[i]).getBytes().length);
						sshout.flush();
						sshout.write(sshentercode,0,sshentercode.length);
						sshout.flush();
    				}catch(Exception ee) {
    					ee.printStackTrace();
    				}
            	}
            }
        }
        cmdexec += " "+cmd;
        if (argv!=null && argv.length>0) {
            for(int i=0;i<argv.length;i++) {
                cmdexec += " \""+argv[i]+"\"";
            }
        }

		// Cleared before sending so a reply from an earlier command cannot end this wait.
		sshreturned = false;
		try {
			sshout.write(cmdexec.getBytes(),0,cmdexec.getBytes().length);
			sshout.flush();
			sshout.write(sshentercode,0,sshentercode.length);
			sshout.flush();
		}catch(Exception ee) {
			ee.printStackTrace();
			// A failed send returns -1 only when waiting; without wait execution continues and
			// returns 0.
			if (wait) {
				return -1;
			}
		}
        if(wait) {
        	/* -- disabling the gui  -- */
        	enabledwindows = disableAllGUI();
       		// Waits on this object's monitor, the same one setReturnExecCMD notifies; the loop
       		// guards against waking before the flag is set.
       		synchronized (this) {
        		try {
        			/* -- Enable the Keyboard Buffer -- */
        			KeyboardBuffer.enable(null); 
        			// woken up by setReturnExecCMD
        			while (!sshreturned) {
        				wait();
        			}
        		} catch (InterruptedException ex) {
        		}
        	}
        	/* -- Disable the Keyboard Buffer -- */
        	KeyboardBuffer.disable((Window)null,-1);
       		/* -- Reenabling the gui  -- */
        	enableAllGUI (enabledwindows);
        }else {
        	sshreturncmd=0;
        }                   
        Return = sshreturncmd;
        return Return;
    }
    
    /**
     * Base version disables nothing and returns null; whatever it returns is later passed to
     * enableAllGUI.
     */
    public java.util.Vector disableAllGUI () {
    	return (java.util.Vector) null;
    }
    
    public void enableAllGUI (java.util.Vector v) {
    }
    
    public void exitGUI () {
    	return;
    }

    /**
     * The code is stored before the flag is set, so the waiting thread reads the new value once it
     * sees sshreturned true; notify wakes a single waiter.
     */
    public void setReturnExecCMD(int ret){
    	sshreturncmd = ret;
   		synchronized (this) {
   			sshreturned = true;
   			notify();
   		}
    }
}
