/*
 * Collects login credentials for the caller. The Object[] entry first runs a program named
 * A$CUSTOM-LOGIN and builds a Swing dialog only when that call throws VelteraRuntimeException. The
 * dialog's setVisible blocks the caller until the frame is disposed by OK (after check() passes),
 * Cancel or window closing. Cancel and closing set callReturn to -1. On 0 the user name goes to
 * the first argument, the typed password is hashed through Auth.getDigest into the digest
 * argument, and a new password, if typed, is hashed and passed to Auth.encrypt with the fourth
 * argument. The fields callReturn, flags, minPassLen and the Swing components are shared between
 * call, the listeners and check().
 */
package com.veltera.lib;

import com.veltera.rts.Auth;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.PicN;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Arguments: user-name password digest [new-password-encrypted flags minimum-password-length]
 *  Flags = Must Change Password (bit 0)
 *  		Password Too Weak ( bit 1 )
 * Usage: <pre>
 *   call "A$LOGIN" using user-name password digest [new-password flags minimum-password-length] returning result.
 *    returns value:
 *	0	Successful completion
 *	-1	VelteraCall failed
 * </pre>
 */
public class A$LOGIN implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid= "$Id: A$LOGIN.java,v 1.1 2006/11/07 11:25:10 devel Exp $";

    public static final int MINPASSLEN  = 1;
    /**
     * Bit masks for the flags argument. When MANDATORY (bit 0) is set, the dialog shows a prompt
     * and check() rejects an empty new password.
     */
    public static final int MANDATORY   = 1;
    public static final int CHECKWEAKNESS  = 2;
    
    private JTextField user;
    private JPasswordField passwd;
    private JLabel npl1;
    private JLabel npl2;
    private JPasswordField newPasswd1;
    private JPasswordField newPasswd2;
    private JButton okButton;
    private JLabel message;
    
    /**
     * Stays 0 unless Cancel or window closing sets it to -1. It is returned as the call's result
     * and decides whether any argument is written.
     */
    private long callReturn;
    /**
     * With the default of 1, check() rejects no non-empty password, because a length that is above
     * 0 is never below 1.
     */
    private int minPassLen = 1;
    private int flags;
    
    
    /**
     * A program named A$CUSTOM-LOGIN is tried first. Only if that call throws
     * VelteraRuntimeException is the built-in Swing dialog shown.
     */
    public Object call(Object[] argv) {
	    // The arguments are cast to CobolVar only on the fallback path, so any other argument type
	    // fails there with ClassCastException.
	    try {
    		return Factory.call("A$CUSTOM-LOGIN", null, argv, false);
	    } catch (VelteraRuntimeException ex) {
	    	CobolVar[] argv2 = new CobolVar[argv.length];
	    	for (int i = 0; i<argv.length;i++)
	    		argv2[i] = (CobolVar) argv[i];
	        return call(argv2);
	    }
	}

	public Object call(CobolVar[] argv) {
    	// Reset so that a -1 left by an earlier cancelled call on this instance is not returned
    	// again.
    	callReturn = 0;

	    // Falls through. Six or more arguments set minPassLen and then flags, and five set only
	    // flags. Three or four leave both fields unchanged. Fewer than three throws; for example,
	    // two arguments give the message " [2]".
	    switch (argv.length) {
	    default:
	    case 6:    	
	    	minPassLen = argv[5].toint();
	    case 5:
	    	flags = argv[4].toint();
	    	break;
	    case 0:
	    case 1:
	    case 2:
    		throw new IllegalArgumentException(" [" + argv.length + "]");
	    case 4:
	    case 3:
	    	break;
	    }

    	// showing the frame blocks until it is disposed
    	JFrame f = new JFrame() {
    		// setVisible(true) waits on the frame's own monitor until the windowClosed listener
    		// calls notify. Each exit path calls dispose, which fires windowClosed and releases
    		// the caller. An interrupt restores the thread's flag and returns without waiting
    		// further.
    		public void setVisible(boolean b) {
    			super.setVisible(b);
    			if (b) {
    				synchronized(this) {
    					try {
    						this.wait();
    					} catch (InterruptedException ie) {
    						// propagate interruption status
    						Thread.currentThread().interrupt();
    					}
    				}
    			}
    		}
    	};
        // The icon image is looked up as keyring.png next to this class on the classpath.
        Image img = Toolkit.getDefaultToolkit().createImage(getClass().getResource("keyring.png"));

        JPanel textPanel = new JPanel(new GridLayout(0,2,3,3));
        textPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel buttonPanel = new JPanel();
		JPanel bottomPanel = new JPanel();
        String title = getClass().getName();
        f.setTitle(title);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				synchronized(f) {
					f.notify();
				} 
			}
			
			// Closing the window counts as Cancel.
			public void windowClosing(WindowEvent evt) {
    			callReturn = -1;
    			f.dispose();
    		}
        });
        
        textPanel.add(new JLabel(Factory.getSysMsg("username"), SwingConstants.LEFT));
        textPanel.add(user = new JTextField(""));
        textPanel.add(new JLabel(Factory.getSysMsg("password"), SwingConstants.LEFT));
        textPanel.add(passwd = new JPasswordField(""));

        textPanel.add(new JLabel(Factory.getSysMsg("change_password"), SwingConstants.LEFT));
        ((JCheckBox)textPanel.add(new JCheckBox(""))).addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e) {
        		// Unchecking clears and disables both new-password fields, so a half-typed value
        		// is neither checked nor submitted.
        		if (e.getStateChange() == ItemEvent.DESELECTED){
        			npl1.setEnabled(false);
        			npl2.setEnabled(false);
        			newPasswd1.setText("");
        			newPasswd2.setText("");
        			newPasswd1.setEnabled(false);
        			newPasswd2.setEnabled(false);
        		} else {
        			npl1.setEnabled(true);
        			npl2.setEnabled(true);
        			newPasswd1.setEnabled(true);
        			newPasswd2.setEnabled(true);
        		}
        	}
    	});

        textPanel.add(npl1 = new JLabel(Factory.getSysMsg("new_password"), SwingConstants.LEFT));
        textPanel.add(newPasswd1 = new JPasswordField(""));

        textPanel.add(npl2 = new JLabel(Factory.getSysMsg("retype_password"), SwingConstants.LEFT));
        textPanel.add(newPasswd2 = new JPasswordField(""));
        // The new-password controls start disabled until the checkbox is ticked.
        npl1.setEnabled(false);
        npl2.setEnabled(false);
        newPasswd1.setEnabled(false);
        newPasswd2.setEnabled(false);
        
        buttonPanel.setLayout(new FlowLayout());
        ((JButton)buttonPanel.add(okButton = new JButton("OK"))).addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			// A failed check() leaves the frame open with its error text, so the call keeps
    			// waiting.
    			if (check()){
    				f.dispose();
    			}
    		}
        });
        
        ((JButton)buttonPanel.add(new JButton("Cancel"))).addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			callReturn = -1;
    			f.dispose();
    		}
        });
        
        bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(buttonPanel,BorderLayout.NORTH);
        bottomPanel.add(message = new JLabel(""),BorderLayout.SOUTH);
        message.setForeground(Color.red);
        
        if ((flags & MANDATORY) != 0) {
        	message.setText("Please change password");
        }
        
        f.getContentPane().add(new JLabel(new ImageIcon(img)),BorderLayout.NORTH);
        f.getContentPane().add(textPanel, BorderLayout.CENTER);
        f.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        f.getRootPane().setDefaultButton(okButton);

        f.pack();
        
        Dimension size = f.getSize();
        Dimension screen = f.getToolkit().getScreenSize();
        // Centres the packed frame and clamps it at 0. For example, a 1200-wide frame on a
        // 1024-wide screen gives x = -88, which becomes 0.
        int x = (screen.width - size.width) / 2;
        int y = (screen.height - size.height) / 2;
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        f.setLocation(x, y);
         
        f.setVisible(true);
        
        
        if (callReturn == 0){
        	char[] pwd = passwd.getPassword();
        	// Two bytes per char for the PicN buffer; an 8-char password needs 16 bytes.
        	int pwdSize = pwd.length<<1;
	        argv[0].set(user.getText());

	        PicN cPwd = new PicN(new byte[pwdSize],0,pwdSize,null,null,"",false, false);
	        cPwd.set(pwd,false);

	        // A zero-length any-length field, passed first to getDigest, as the target is passed
	        // in A$GET_DIGEST.
	        PicX hPwd =  new PicXAnyLength(new byte[0],0,0,null,null,"",false, false);
	        Auth.getDigest(new CobolVar[]{hPwd, cPwd});

	        // The third (digest) argument is passed first, followed by the password argument and
	        // the hashed typed password.
	        Auth.getDigest(new CobolVar[]{argv[2],argv[1],hPwd});

	        // Only with a fourth argument. A non-empty new password is hashed like the old one and
	        // handed to Auth.encrypt with hPwd and argv[3]. An empty one sets argv[3] to spaces.
	        if (argv.length >= 4){
	        	char[] npw = newPasswd1.getPassword();
	        	if (npw.length > 0){
		        	int npwSize = npw.length<<1;
		        	PicN cNpw = new PicN(new byte[npwSize],0, npwSize, null, null, "", false, false);
		        	cNpw.set(npw, false);
	
		        	PicXAnyLength hNpw = new PicXAnyLength(new byte[0],0,0,null,null,"",false, false);
		        	Auth.getDigest(new CobolVar[]{hNpw, cNpw});
	
		        	Auth.encrypt(hNpw,hPwd,argv[3]);
		        	
		        	// Zeroes the password hash, the new-password chars and both of their buffers
		        	// once encrypt has used them.
		        	byte[] mem = hPwd.getMemory();
		        	for (int i=0; i<mem.length; i++) mem[i] = 0;
		        	
		        	for (int i=0; i<npw.length; i++) npw[i] = 0;
		        	cNpw.setSpace();
		        	mem = hNpw.getMemory();
		        	for (int i=0; i<mem.length; i++) mem[i] = 0;
	        	} else
	        		argv[3].setSpace();
	        }
	        
        	// Wipes the typed password and its hash. hPwd is zeroed a second time when a new
        	// password was handled.
        	for (int i=0; i<pwd.length; i++) pwd[i] = 0;
        	cPwd.setSpace();
        	byte[] mem = hPwd.getMemory();
        	for (int i=0; i<mem.length; i++) mem[i] = 0;
        }
        
		return NumericVar.literal(callReturn, false);
	}

	public void perform(int frmParIdx, int toParIdx) {
    }

    public void finalize() {
    }

    /**
     * i reaches p1.length only when both arrays have the same length and every char matches.
     * Unequal lengths leave i at -1; for example, "abc" against "abcd" gives -1, which is not 3.
     * Both arrays are overwritten with spaces before any return. An empty pair then passes unless
     * MANDATORY is set.
     */
    private boolean check() {
    	char[] p1 = newPasswd1.getPassword();
    	char[] p2 = newPasswd2.getPassword();
    	int i = -1;
    	
    	if (p1.length == p2.length)
        	for (i = 0; i < p1.length && p1[i] == p2[i]; i++);
        	
    	for (int j = 0; j < p1.length; j++) p1[j] = 0x20;
    	for (int j = 0; j < p2.length; j++) p2[j] = 0x20;
    	
    	if (i != p1.length){
			message.setText("Passwords do not match");
			return false;
    	}
		
		if ((flags & MANDATORY) != 0 && p1.length == 0){
			message.setText("New password mandatory");
			return false;
		}
		
		// With minPassLen 6, a 4-char password fails here. An empty one has already been handled
		// by the MANDATORY test.
		if (p1.length > 0 && p1.length < minPassLen){
			message.setText("New password too short");
			return false;
		}

		return true;
    }
}
